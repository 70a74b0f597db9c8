package unnamed;

import java.io.IOException;

/**
 * Sequential media input with a read position and a separate peek position ahead of it.
 */
public interface ExtractorInput {

    long getPosition();

    /** The whole length of the input in bytes. */
    long getLength();

    /**
     * Returns false only when the input is at its end before any byte is read; a read that ends
     * part way throws {@link java.io.EOFException}.
     */
    boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput)
            throws IOException;

    void readFully(byte[] target, int offset, int length) throws IOException;

    void skipFully(int length) throws IOException;

    /** Reads from the peek position without moving the read position. */
    void peekFully(byte[] target, int offset, int length) throws IOException;

    void advancePeekPosition(int length) throws IOException;

    /** Moves the peek position back to the read position. */
    void resetPeekPosition();
}
