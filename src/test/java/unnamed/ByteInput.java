/*
 * Serves an ExtractorInput over a fixed byte array using two cursors: position for committed reads
 * and peekPosition for look-ahead. Reads reuse the peek path and then commit the peek cursor, so
 * peeks never move position until resetPeekPosition or a read. hex builds the byte arrays tests
 * feed in.
 */
package unnamed;

import java.io.EOFException;

/** An ExtractorInput over a byte array, for tests; the caller moves it as extractors ask. */
final class ByteInput implements ExtractorInput {
    private final byte[] data;
    private int position;
    /**
     * Never below position: setPosition, a read and resetPeekPosition each set it back to
     * position.
     */
    private int peekPosition;

    ByteInput(byte[] data) {
        this.data = data;
    }

    void setPosition(long position) {
        // Narrowed to int, since offsets index the array; the peek cursor is reset with it.
        this.position = (int) position;
        peekPosition = this.position;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public long getLength() {
        return data.length;
    }

    @Override
    public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput)
            throws EOFException {
        // End of input is reported as false only when no byte is left; a read that runs past the
        // end throws EOFException.
        if (allowEndOfInput && position == data.length) {
            return false;
        }
        // The read starts from position, dropping any pending peek, and then commits the advanced
        // peek cursor.
        peekPosition = position;
        peekFully(target, offset, length);
        position = peekPosition;
        return true;
    }

    @Override
    public void readFully(byte[] target, int offset, int length) throws EOFException {
        readFully(target, offset, length, false);
    }

    @Override
    public void skipFully(int length) throws EOFException {
        readFully(new byte[length], 0, length);
    }

    @Override
    public void peekFully(byte[] target, int offset, int length) throws EOFException {
        advancePeekPosition(length);
        System.arraycopy(data, peekPosition - length, target, offset, length);
    }

    @Override
    public void advancePeekPosition(int length) throws EOFException {
        // The bound is checked before any move, so a failed peek leaves both cursors unchanged.
        if (peekPosition + length > data.length) {
            throw new EOFException();
        }
        peekPosition += length;
    }

    @Override
    public void resetPeekPosition() {
        peekPosition = position;
    }

    static byte[] hex(String hex) {
        hex = hex.replace(" ", "");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Spaces are removed first, then each pair of hex digits becomes one byte: "0a ff"
            // gives 10 and -1, and an odd last digit is ignored.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
