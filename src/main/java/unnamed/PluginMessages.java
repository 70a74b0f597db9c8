package unnamed;

/** The plugin's pigeon message types. */
public final class PluginMessages {

  /** Answer of an asynchronous host call. */
  public interface Result<T> {
    void success(T result);
  }
}
