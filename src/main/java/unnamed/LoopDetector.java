/*
 * Finds a cycle in a chain of loaders linked by nextLoader, using one pointer that moves one step
 * at a time and another that moves two. A null head returns null.
 */
package unnamed;

/**
 * 检测 loader 链表的闭环
 */
public class LoopDetector {

    /**
     * @return 无闭环时为 null；否则 [0] 为闭环中最后一个 loader（其 nextLoader 指回环的起点）
     */
    public static BaseAdLoader[] detect(BaseAdLoader head) {
        BaseAdLoader slow = head;
        BaseAdLoader fast = head;
        while (fast != null && fast.nextLoader != null) {
            slow = slow.nextLoader;
            fast = fast.nextLoader.nextLoader;
            // Meeting proves a cycle. Restarting one pointer at the head and moving both one step
            // at a time brings them together on the cycle's first loader.
            if (slow == fast) {
                BaseAdLoader start = head;
                while (start != slow) {
                    start = start.nextLoader;
                    slow = slow.nextLoader;
                }
                BaseAdLoader last = start;
                // Walks around the cycle to the loader that points back to its first one; for
                // A→B→C→B it returns C.
                while (last.nextLoader != start) {
                    last = last.nextLoader;
                }
                return new BaseAdLoader[]{last, null};
            }
        }
        return null;
    }
}
