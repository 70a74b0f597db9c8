/*
 * Seekable, truncatable output stream over a file opened read-write. Writes are buffered and go
 * through a FileOutputStream on the RandomAccessFile's own descriptor, while seek and truncate act
 * on the RandomAccessFile directly; Factory opens one per file.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileDescriptorOutputStream implements SeekableOutputStream {

  public final BufferedOutputStream outputStream;
  public final FileDescriptor fileDescriptor;
  public final RandomAccessFile randomFile;

  public FileDescriptorOutputStream(File file) throws IOException {
    randomFile = new RandomAccessFile(file, "rw");
    fileDescriptor = randomFile.getFD();
    // Both objects share one descriptor and hence one file position.
    outputStream = new BufferedOutputStream(new FileOutputStream(randomFile.getFD()));
  }

  @Override
  public void flushAndSync() throws IOException {
    outputStream.flush();
    // flush must come first, so buffered bytes reach the descriptor before sync forces them to
    // storage.
    fileDescriptor.sync();
  }

  @Override
  public void close() throws IOException {
    // Closing the buffered stream first flushes its pending bytes.
    outputStream.close();
    randomFile.close();
  }

  @Override
  public void truncate(long targetLength) throws IOException {
    randomFile.setLength(targetLength);
  }

  @Override
  public void seek(long position) throws IOException {
    randomFile.seek(position);
  }

  @Override
  public void write(byte[] buffer, int offset, int count) throws IOException {
    outputStream.write(buffer, offset, count);
  }

  public static class Factory implements OutputStreamHelper.Creator {

    @Override
    public boolean isSupported() {
      return true;
    }

    @Override
    public SeekableOutputStream open(File file) throws IOException {
      return new FileDescriptorOutputStream(file);
    }
  }
}
