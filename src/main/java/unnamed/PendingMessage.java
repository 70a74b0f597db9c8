package unnamed;

/**
 * A message obtained from a {@link HandlerWrapper}, ready to be sent to it.
 */
public interface PendingMessage {
    void send();
}
