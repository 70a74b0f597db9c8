package unnamed;

/**
 * A big-endian reader over a byte array with a position and a limit. Bytes from the position up
 * to the limit are the ones left to read; the limit may be anywhere up to the capacity.
 */
public final class ParsableByteArray {

    private byte[] data;
    private int position;
    private int limit;

    /** An empty array with limit 0. */
    public ParsableByteArray() {
        this(Util.EMPTY_BYTES, 0);
    }

    /** A new array of the given length, all of it readable. */
    public ParsableByteArray(int limit) {
        this(new byte[limit], limit);
    }

    /** Wraps the array, all of it readable. */
    public ParsableByteArray(byte[] data) {
        this(data, data.length);
    }

    public ParsableByteArray(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    /** Makes room for limit bytes if needed, and sets the position to 0 and the limit to limit. */
    public void reset(int limit) {
        reset(capacity() < limit ? new byte[limit] : data, limit);
    }

    public void reset(byte[] data) {
        reset(data, data.length);
    }

    public void reset(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
        position = 0;
    }

    public byte[] getData() {
        return data;
    }

    public int capacity() {
        return data.length;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        if (limit < 0 || limit > data.length) {
            throw new IllegalArgumentException("limit " + limit);
        }
        this.limit = limit;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        if (position < 0 || position > limit) {
            throw new IllegalArgumentException("position " + position);
        }
        this.position = position;
    }

    public void skipBytes(int length) {
        setPosition(position + length);
    }

    public void readBytes(byte[] target, int offset, int length) {
        System.arraycopy(data, position, target, offset, length);
        position += length;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        return readUnsignedByte() << 8 | readUnsignedByte();
    }

    public int readUnsignedInt24() {
        return readUnsignedShort() << 8 | readUnsignedByte();
    }

    /** A signed 24-bit value. */
    public int readInt24() {
        return (readUnsignedInt24() << 8) >> 8;
    }

    public int readInt() {
        return readUnsignedShort() << 16 | readUnsignedShort();
    }

    public long readLong() {
        return (long) readInt() << 32 | (readInt() & 0xFFFFFFFFL);
    }
}
