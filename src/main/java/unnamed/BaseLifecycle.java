package unnamed;

/**
 * 生命周期组件的基类
 */
public abstract class BaseLifecycle {
}
