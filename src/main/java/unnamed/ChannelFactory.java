/*
 * Gives how many loads may run at once for an ad platform name.
 */
package unnamed;

/**
 * 按广告平台给出加载通道的并发数
 */
public interface ChannelFactory {
    int getConcurrency(String adnName);
}
