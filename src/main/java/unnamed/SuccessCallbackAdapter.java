package unnamed;

/**
 * Forwards a boolean result to a result callback.
 */
public final class SuccessCallbackAdapter implements ResultCallbacks.BooleanListener {
    public final PluginMessages.Result callback;

    public SuccessCallbackAdapter(PluginMessages.Result callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(boolean isSuccess) {
        // Both true and false go to success, so false arrives as a value, not as an error.
        this.callback.success(isSuccess);
    }
}
