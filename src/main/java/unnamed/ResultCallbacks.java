package unnamed;

/** Completion callbacks. */
public final class ResultCallbacks {

  /** Told whether an operation succeeded. */
  public interface BooleanListener {
    void onResult(boolean isSuccess);
  }
}
