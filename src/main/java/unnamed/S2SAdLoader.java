/*
 * A loader with a single loadS2s entry point, taking no arguments.
 */
package unnamed;

/**
 * 服务端竞价的代码位：先取价格，竞胜后再拉取填充
 */
public interface S2SAdLoader {
    void loadS2s();
}
