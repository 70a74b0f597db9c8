/*
 * One ad platform's loading channel; all it can be told is how many loads to run at once.
 */
package unnamed;

/**
 * 一个广告平台的加载通道
 */
public interface AdChannel {
    void setConcurrency(int concurrency);
}
