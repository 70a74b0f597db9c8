/*
 * Keeps a channel's name and its concurrency; setConcurrency stores the value as given, with no
 * range check.
 */
package unnamed;

public class AdChannelImpl implements AdChannel {
    public final String name;
    public int concurrency;

    public AdChannelImpl(String name) {
        this.name = name;
    }

    @Override
    public void setConcurrency(int concurrency) {
        this.concurrency = concurrency;
    }
}
