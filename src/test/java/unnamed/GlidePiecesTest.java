/*
 * Tests small Glide building blocks under Robolectric one at a time, without a Glide instance: an
 * asset fetcher, a drawable encoder, a byte array resource, a ByteBuffer bitmap decoder, a
 * fit-center transformation, header-parser and model-loader registries, an ImageView target
 * factory and a class list cache. Callback captures whatever a fetcher reports, and the tests read
 * it right after loadData, so they expect each fetcher to call back before returning. loader
 * builds a String ModelLoader whose fetcher succeeds or fails on demand, so the registry's lookup,
 * recursion guard and fallback can be checked directly.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.core.util.Pools;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.signature.ObjectKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlidePiecesTest {
    /** A 2x3 opaque red RGBA PNG. */
    static final byte[] TINY_PNG = hex("89504e470d0a1a0a0000000d4948445200000002000000030806000000b9eade81"
            + "0000001149444154789c63f8cfc0f01f8419301800a1790bf54dc49a070000000049454e44ae426082");

    static byte[] hex(String s) {
        // Two hex digits per byte with no separators; an odd trailing digit is ignored because the
        // length is halved.
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // parseInt yields 0 to 255, and the cast keeps the low eight bits, so ff becomes -1.
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    final Application app = RuntimeEnvironment.getApplication();

    /** Collects what a fetcher hands to Glide's callback. */
    static class Callback<T> implements DataFetcher.DataCallback<T> {
        T data;
        Exception error;

        @Override
        public void onDataReady(T data) {
            this.data = data;
        }

        @Override
        public void onLoadFailed(Exception e) {
            error = e;
        }
    }

    static AssetPathFetcher<InputStream> assetFetcher(AssetManager assets, String path) {
        // Supplies the three parts the fetcher leaves open: how to open the asset, how to close it
        // and which data class it produces.
        return new AssetPathFetcher<InputStream>(assets, path) {
            @Override
            public InputStream openData(AssetManager assetManager, String assetPath) throws IOException {
                return assetManager.open(assetPath);
            }

            @Override
            public void closeData(InputStream data) throws IOException {
                data.close();
            }

            @Override
            public Class<InputStream> getDataClass() {
                return InputStream.class;
            }
        };
    }

    @Test
    public void assetIsLoadedAsDataAndAMissingOneFails() throws Exception {
        AssetPathFetcher<InputStream> fetcher = assetFetcher(app.getAssets(), "images/android-logo-mask.png");
        Callback<InputStream> callback = new Callback<>();
        fetcher.loadData(Priority.NORMAL, callback);
        byte[] head = new byte[4];
        assertEquals(4, callback.data.read(head));
        // Only the first four bytes are compared, which are the same four that open TINY_PNG.
        assertArrayEquals(Arrays.copyOf(TINY_PNG, 4), head);
        fetcher.cleanup();
        try {
            // Reading after cleanup must throw IllegalStateException, which shows cleanup closed
            // the stream it handed out.
            callback.data.read();
            fail("cleanup closes the asset");
        } catch (IllegalStateException expected) {
        }
        assertEquals(DataSource.LOCAL, fetcher.getDataSource());

        Callback<InputStream> missing = new Callback<>();
        assetFetcher(app.getAssets(), "missing.txt").loadData(Priority.NORMAL, missing);
        // A missing asset is reported through onLoadFailed instead of being thrown from loadData.
        assertTrue(missing.error instanceof FileNotFoundException);
    }

    @Test
    public void drawableIsEncodedAsPngAndBytesAreCarried() throws Exception {
        Bitmap green = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xFF00FF00);
        unnamed.BitmapDrawableEncoder encoder = new unnamed.BitmapDrawableEncoder(
                new BitmapPoolAdapter(), new BitmapEncoder(new LruArrayPool()));
        File file = File.createTempFile("drawable", ".png");
        // Encodes the 4x4 drawable into the file, whose first bytes are then compared with those
        // of the PNG constant.
        assertTrue(encoder.encode(new SimpleResource<>(new BitmapDrawable(app.getResources(), green)),
                file, new Options()));
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            assertEquals(4, in.read(head));
        }
        assertArrayEquals(Arrays.copyOf(TINY_PNG, 4), head);
        assertEquals(EncodeStrategy.TRANSFORMED, encoder.getEncodeStrategy(new Options()));

        byte[] bytes = {1, 2, 3};
        ByteArrayResource resource = new ByteArrayResource(bytes);
        // Changing the caller's array after construction must leave the resource's content at 1,
        // 2, 3, as the assertion below expects.
        bytes[0] = 9;
        assertEquals(3, resource.getSize());
        assertArrayEquals(new byte[] {1, 2, 3}, resource.get());
    }

    @Test
    public void byteBufferIsDecodedAtTheRequestedSize() throws Exception {
        unnamed.ByteBufferBitmapDecoder decoder = new unnamed.ByteBufferBitmapDecoder();
        // The 2x3 PNG is requested at 4x6, and the result has exactly that size, so the decoder
        // scales to the request.
        Resource<Bitmap> resource = decoder.decode(ByteBuffer.wrap(TINY_PNG), 4, 6, new Options());
        Bitmap bitmap = resource.get();
        assertEquals(4, bitmap.getWidth());
        assertEquals(6, bitmap.getHeight());
        // The top-left pixel stays opaque red after scaling.
        assertEquals(0xFFFF0000, bitmap.getPixel(0, 0));
    }

    @Test
    public void fitCenterScalesDownAndKeysLikeGlide() throws Exception {
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        FitCenterTransformation fitCenter = new FitCenterTransformation();
        Bitmap fitted = fitCenter.transform(new BitmapPoolAdapter(), wide, 50, 50);
        assertEquals(50, fitted.getWidth());
        // Fit center uses the smaller of 50/200 and 50/100, which is 0.25, so 200x100 becomes
        // 50x25.
        assertEquals(25, fitted.getHeight());
        // When the bitmap already has the target size, the same instance comes back rather than a
        // copy.
        assertSame(wide, fitCenter.transform(new BitmapPoolAdapter(), wide, 200, 100));

        MessageDigest ours = MessageDigest.getInstance("SHA-256");
        MessageDigest glide = MessageDigest.getInstance("SHA-256");
        fitCenter.updateDiskCacheKey(ours);
        new FitCenter().updateDiskCacheKey(glide);
        // Same digest and hashCode as Glide's FitCenter, so the two produce identical cache keys.
        assertArrayEquals(glide.digest(), ours.digest());
        assertEquals(new FitCenter().hashCode(), fitCenter.hashCode());
    }

    @Test
    public void headerParsersAreKeptInOrder() throws Exception {
        ImageHeaderParserRegistry registry = new ImageHeaderParserRegistry();
        registry.register(new DefaultImageHeaderParser());
        List<ImageHeaderParser> parsers = registry.getParsers();
        // The registered parser sits at index 0 and reports PNG with alpha for the RGBA constant.
        assertEquals(ImageHeaderParser.ImageType.PNG_A,
                parsers.get(0).getType(new ByteArrayInputStream(TINY_PNG)));
    }

    @Test
    public void imageViewTargetIsPickedByResourceClass() {
        ImageViewTargetFactory factory = new ImageViewTargetFactory();
        ImageView view = new ImageView(app);
        // The target class follows the resource class: Bitmap gets a bitmap target and
        // BitmapDrawable a drawable target.
        assertEquals(BitmapImageViewTarget.class, factory.buildTarget(view, Bitmap.class).getClass());
        assertEquals(DrawableImageViewTarget.class, factory.buildTarget(view, BitmapDrawable.class).getClass());
        try {
            // Other resource classes are refused with IllegalArgumentException.
            factory.buildTarget(view, String.class);
            fail("no target for String");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** A loader of String models whose fetcher delivers the given data, or fails when it is null. */
    static ModelLoader<String, String> loader(String data) {
        return new ModelLoader<String, String>() {
            @Override
            public LoadData<String> buildLoadData(String model, int width, int height, Options options) {
                return new LoadData<>(new ObjectKey(model), new DataFetcher<String>() {
                    @Override
                    public void loadData(Priority priority, DataCallback<? super String> callback) {
                        if (data == null) {
                            // A null data value makes the fetcher fail at once with an IOException
                            // naming the model.
                            callback.onLoadFailed(new IOException("no " + model));
                        } else {
                            callback.onDataReady(data);
                        }
                    }

                    @Override
                    public void cleanup() {
                    }

                    @Override
                    public void cancel() {
                    }

                    @Override
                    public Class<String> getDataClass() {
                        return String.class;
                    }

                    @Override
                    public DataSource getDataSource() {
                        return DataSource.LOCAL;
                    }
                });
            }

            @Override
            public boolean handles(String model) {
                return true;
            }
        };
    }

    @Test
    public void modelLoaderIsBuiltForAPairOrRefused() {
        ModelLoaderRegistry registry = new ModelLoaderRegistry(new Pools.SimplePool<>(2));
        ModelLoader<String, String> only = loader("a");
        registry.append(String.class, String.class, r -> only);
        // With a single factory registered for the pair, build returns that factory's loader
        // itself rather than a wrapper.
        assertSame(only, registry.build(String.class, String.class));
        assertEquals(Collections.singletonList(String.class), registry.getDataClasses(String.class));
        // No loader is registered for Object models, so the list of data classes is empty rather
        // than null.
        assertEquals(Collections.emptyList(), registry.getDataClasses(Object.class));
        try {
            // An unregistered model class throws NoModelLoaderAvailableException.
            registry.build(Integer.class, String.class);
            fail("no loader for Integer");
        } catch (Registry.NoModelLoaderAvailableException expected) {
        }
    }

    @Test
    public void aFactoryThatBuildsItsOwnPairGetsTheEmptyLoader() {
        ModelLoaderRegistry registry = new ModelLoaderRegistry(new Pools.SimplePool<>(2));
        List<ModelLoader<String, String>> inner = new ArrayList<>();
        registry.append(String.class, String.class, r -> {
            // The factory asks the registry for the very pair being built, and the result of this
            // inner lookup is recorded.
            inner.add(r.build(String.class, String.class));
            return loader("a");
        });
        registry.build(String.class, String.class);
        // The nested request receives EMPTY_LOADER instead of recursing, and that loader builds no
        // load data.
        assertSame(ModelLoaderRegistry.EMPTY_LOADER, inner.get(0));
        assertNull(inner.get(0).buildLoadData("x", 1, 1, new Options()));
    }

    @Test
    public void severalLoadersFallBackInOrderAndCollectTheirErrors() {
        ModelLoaderRegistry registry = new ModelLoaderRegistry(new Pools.SimplePool<>(2));
        registry.append(String.class, String.class, r -> loader(null));
        registry.append(String.class, String.class, r -> loader("second"));
        Callback<String> callback = new Callback<>();
        // The first loader's fetcher fails, so the combined fetcher moves on to the second, which
        // delivers its data.
        registry.build(String.class, String.class).buildLoadData("m", 1, 1, new Options())
                .fetcher.loadData(Priority.HIGH, callback);
        assertEquals("second", callback.data);

        ModelLoaderRegistry failing = new ModelLoaderRegistry(new Pools.SimplePool<>(2));
        failing.append(String.class, String.class, r -> loader(null));
        failing.append(String.class, String.class, r -> loader(null));
        Callback<String> failed = new Callback<>();
        failing.build(String.class, String.class).buildLoadData("m", 1, 1, new Options())
                .fetcher.loadData(Priority.HIGH, failed);
        // When every loader fails, a single GlideException carries each failure as a cause, two in
        // this case.
        assertEquals(2, ((GlideException) failed.error).getCauses().size());
    }

    @Test
    public void classListsAreCachedByAllThreeClasses() {
        ClassListCache cache = new ClassListCache();
        cache.putCachedClasses(String.class, InputStream.class, Object.class,
                Collections.singletonList(Integer.class));
        assertEquals(Collections.singletonList(Integer.class),
                cache.getCachedClasses(String.class, InputStream.class, Object.class));
        // The same three classes with the first two swapped miss the cache, so the order of the
        // key matters.
        assertNull(cache.getCachedClasses(InputStream.class, String.class, Object.class));
    }
}
