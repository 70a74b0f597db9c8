/*
 * Lets Glide decode a ByteBuffer into a Bitmap through Android's ImageDecoder (API 28 and up),
 * handing the sizing and option handling to Glide's BitmapImageDecoderResourceDecoder.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapImageDecoderResourceDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;

@RequiresApi(api = 28)
public final class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
  public final BitmapImageDecoderResourceDecoder helper = new BitmapImageDecoderResourceDecoder();

  @Override
  public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) {
    // Accepts every buffer; a format ImageDecoder cannot read only shows up as a failure in
    // decode.
    return true;
  }

  @Nullable
  @Override
  public Resource<Bitmap> decode(
          @NonNull ByteBuffer buffer, int outWidth, int outHeight, @NonNull Options options)
      throws IOException {
    ImageDecoder.Source source = ImageDecoder.createSource(buffer);
    return helper.decode(source, outWidth, outHeight, options);
  }
}
