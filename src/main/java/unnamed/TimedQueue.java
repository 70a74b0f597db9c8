package unnamed;

import androidx.annotation.Nullable;

import java.util.Arrays;

/**
 * A queue of values in which each value is stored with a timestamp.
 *
 * <p>{@link #put} can be called at any time. The queue's capacity grows automatically.
 *
 * <p>The synchronized methods of this class are thread safe.
 *
 * @param <V> The type of values in the queue.
 */
public final class TimedQueue<V> {

  /**
   * Ring buffer: live items sit at head .. head+size-1 modulo values.length. put keeps their times
   * strictly increasing.
   */
  public long[] times;
  public V[] values;

  public int size;
  public int head;

  /** Creates a queue with initial capacity of 10 and automatic resizing. */
  public TimedQueue() {
    this(10);
  }

  /**
   * Creates a queue with the given initial capacity.
   *
   * <p>The capacity is doubled whenever the queue is full and a new value is added.
   *
   * @param initialCapacity The initial queue capacity.
   */
  public TimedQueue(int initialCapacity) {
    times = new long[initialCapacity];
    values = newArray(initialCapacity);
  }

  @SuppressWarnings("unchecked")
  public static <V> V[] newArray(int length) {
    return (V[]) new Object[length];
  }

  public synchronized void put(long timestampUs, V value) {
    //最终写入了队列末尾
    clearIfNotNewer(timestampUs);
    grow();
    addLast(timestampUs, value);
  }

  public final void addLast(long timestampUs, V value) {
    // Example: capacity 4, head 3, size 1 puts the new item at index 0.
    int tail = (head + size) % values.length;
    times[tail] = timestampUs;
    values[tail] = value;
    size++;
  }

  public final void clearIfNotNewer(long timestampUs) {
    //如果timestampUs不晚于队列末尾的时间，则清空队列
    if (size > 0
        && timestampUs <= times[(head + size - 1) % values.length]) {
      clear();
    }
  }

  public synchronized void clear() {
    head = 0;
    size = 0;
    Arrays.fill(values, null);
  }

  @Nullable
  public synchronized V poll() {
    return size == 0 ? null : removeFirst();
  }

  /**
   * 返回 离timestampUs 最近的缓存内容（可能晚于它），并移除它及之前的元素
   * @param timestampUs 实际用到的时间戳参数
   */
  @Nullable
  public synchronized V pollClosest(long timestampUs) {
    return pollUpTo(timestampUs, /* onlyOlder= */ false);
  }

  /**
   * 返回 现有数据中 不晚于timestampUs 且 离它最近的缓存内容，并移除它及之前的元素
   * @param timestampUs 实际用到的时间戳参数，会根据它获取这个时间戳之前但最接近它的缓存数据内容
   */
  @Nullable
  public synchronized V pollAtOrBefore(long timestampUs) {
    return pollUpTo(timestampUs, /* onlyOlder= */ true);
  }

  /**
   * Returns the number of elements in the queue.
   */
  public synchronized int size() {
    return size;
  }

  @Nullable
  public final V pollUpTo(long timestampUs, boolean onlyOlder) {
    // Example with times 10, 20, 30. pollClosest(24) removes 10 and 20 and returns 20's value,
    // because 30 is 6 away and 20 only 4. pollClosest(26) also removes 30 and returns it.
    // pollAtOrBefore never takes an item later than timestampUs. Returns null, removing nothing, when
    // the queue is empty or the first item is already too late.
    V result = null;
    long minTimeDiffUs = Long.MAX_VALUE;
    while (size > 0) {
      //队列按时间由旧到新排列，逐个取出队首，直到队首晚于传入时间且不再更近
      long bufferedTimestampUs = times[head];
      long timeDiff = timestampUs - bufferedTimestampUs;
      if (timeDiff < 0 && (onlyOlder || -timeDiff >= minTimeDiffUs)) {
        break;
      }
      minTimeDiffUs = timeDiff;
      result = removeFirst();
    }
    return result;
  }

  /**
   * 删除并返回队首元素
   */
  @Nullable
  public final V removeFirst() {
    Assertions.checkState(size > 0);
    V value = values[head];
    values[head] = null;
    head = (head + 1) % values.length;
    size--;
    return value;
  }

  /**
   * Grows only when full. put calls it before every add.
   */
  public final void grow() {
    int capacity = values.length;
    if (size < capacity) {
      return;
    }

    // Unwraps into the new arrays. With capacity 4 and head 2, old slots 2 and 3 go to 0 and 1,
    // and old 0 and 1 go to 2 and 3.
    int newCapacity = capacity * 2;
    long[] newTimes = new long[newCapacity];
    V[] newValues = newArray(newCapacity);
    int length = capacity - head;
    System.arraycopy(times, head, newTimes, 0, length);
    System.arraycopy(values, head, newValues, 0, length);
    if (head > 0) {
      System.arraycopy(times, 0, newTimes, length, head);
      System.arraycopy(values, 0, newValues, length, head);
    }
    times = newTimes;
    values = newValues;
    head = 0;
  }
}
