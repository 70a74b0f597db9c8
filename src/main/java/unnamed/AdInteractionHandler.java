package unnamed;

/**
 * 原生广告的交互处理
 */
public interface AdInteractionHandler {
}
