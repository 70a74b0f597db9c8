/*
 * Wraps a byte array as a Glide Resource whose size is the array length. It holds the value
 * returned by ArrayCopier.copy, and recycle releases nothing.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

public class ByteArrayResource implements Resource<byte[]> {
    public final byte[] data;

    public ByteArrayResource(byte[] data) {
        this.data = ArrayCopier.copy(data);
    }

    @NonNull
    @Override
    public byte[] get() {
        return data;
    }

    @NonNull
    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public int getSize() {
        return data.length;
    }

    @Override
    public void recycle() {}
}
