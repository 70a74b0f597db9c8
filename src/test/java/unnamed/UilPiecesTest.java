/*
 * Checks, under Robolectric, image-loading helpers one at a time: a file cache for streams and
 * bitmaps with a reserve directory, a memory cache keeping one entry per fuzzily equal key,
 * display info copied from option objects, an ImageView wrapper's size and scale reporting, and a
 * stream wrapper whose skip advances even when the wrapped skip moves nothing. Each test builds
 * its own objects, with fresh temporary directories for files, so the tests can run in any order.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UilPiecesTest {
    static final String KEY = "http://example.com/a.png";

    /**
     * Tests pass null for reserve when no fallback directory is under test; file names come from
     * the key's hash-code generator.
     */
    static BaseDiskCache diskCache(File dir, File reserve) {
        return new BaseDiskCache(dir, reserve, new HashCodeFileNameGenerator()) {
        };
    }

    @Test
    public void diskCacheWritesThroughATempFileUnderTheGeneratedName() throws Exception {
        // The cache directory does not exist yet, so the save below succeeds only if the cache
        // creates it.
        File dir = new File(Files.createTempDirectory("disk").toFile(), "cache");
        BaseDiskCache cache = diskCache(dir, null);
        assertTrue(cache.saveStream(KEY, new ByteArrayInputStream("abc".getBytes()), null));
        File saved = cache.get(KEY);
        assertEquals(new HashCodeFileNameGenerator().generate(KEY), saved.getName());
        assertEquals("abc", new String(Files.readAllBytes(saved.toPath())));
        // Only the generated name is in the directory, so the save leaves no temporary or extra
        // file behind.
        assertArrayEquals(new String[] {saved.getName()}, dir.list());

        // A listener returning false aborts the copy: saveStream returns false and, per the next
        // check, no file for "other" is left.
        assertFalse(cache.saveStream("other", new ByteArrayInputStream("abc".getBytes()),
                (current, total) -> false));
        assertArrayEquals(new String[] {saved.getName()}, dir.list());
    }

    @Test
    public void savedBitmapIsCompressedAndRecycled() throws Exception {
        BaseDiskCache cache = diskCache(Files.createTempDirectory("disk").toFile(), null);
        Bitmap bitmap = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        // saveBitmap recycles the caller's bitmap after compressing it, so the caller must not
        // draw it afterwards.
        assertTrue(cache.saveBitmap("bmp", bitmap));
        assertTrue(bitmap.isRecycled());
        assertEquals(3, BitmapFactory.decodeFile(cache.get("bmp").getPath()).getWidth());
    }

    @Test
    public void filesGoToTheReserveWhenTheCacheDirCannotBeMade() throws Exception {
        File root = Files.createTempDirectory("disk").toFile();
        // A plain file where a directory must go makes the cache directory impossible to create,
        // which forces the cache onto the reserve, itself not created yet.
        File plainFile = new File(root, "file");
        assertTrue(plainFile.createNewFile());
        File reserve = new File(root, "reserve");
        BaseDiskCache cache = diskCache(new File(plainFile, "cache"), reserve);
        assertTrue(cache.saveStream(KEY, new ByteArrayInputStream("x".getBytes()), null));
        assertEquals(reserve, cache.get(KEY).getParentFile());
        assertTrue(cache.get(KEY).isFile());
    }

    /** A plain map as the cache ComparatorBitmapCache wraps. */
    static class MapCache implements BitmapCache {
        /**
         * Insertion order keeps keys() in a fixed order for the list comparison in
         * memoryCacheKeepsOneOfSimilarKeys.
         */
        final Map<String, Bitmap> map = new LinkedHashMap<>();

        @Override
        public boolean put(String key, Bitmap value) {
            map.put(key, value);
            return true;
        }

        @Override
        public Bitmap get(String key) {
            return map.get(key);
        }

        @Override
        public Collection<String> keys() {
            return map.keySet();
        }

        @Override
        public Bitmap remove(String key) {
            return map.remove(key);
        }
    }

    @Test
    public void memoryCacheKeepsOneOfSimilarKeys() {
        ComparatorBitmapCache cache = new ComparatorBitmapCache(new MapCache(),
                MemoryCacheUtils.createFuzzyKeyComparator());
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        cache.put("http://x/a.png_100x100", bitmap);
        cache.put("http://x/a.png_200x200", bitmap);
        cache.put("http://x/b.png_100x100", bitmap);
        assertEquals(Arrays.asList("http://x/a.png_200x200", "http://x/b.png_100x100"),
                Arrays.asList(cache.keys().toArray()));
        assertNull(cache.get("http://x/a.png_100x100"));
    }

    @Test
    public void decodingInfoCopiesTheDecodingOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        DisplayImageOptions display = new DisplayImageOptions.Builder().decodingOptions(options)
                .extraForDownloader("extra").imageScaleType(ImageScaleType.EXACTLY).build();
        ImageDisplayOptions info = new ImageDisplayOptions(KEY, "mk", "dk", null, ViewScaleType.CROP,
                null, display);
        assertNotSame(options, info.getDecodingOptions());
        assertEquals(4, info.getDecodingOptions().inSampleSize);
        assertEquals(Bitmap.Config.RGB_565, info.getDecodingOptions().inPreferredConfig);
        assertEquals("extra", info.getExtraData());
        assertEquals(ImageScaleType.EXACTLY, info.getImageScaleType());
        assertFalse(info.isSyncLoading());
    }

    @Test
    public void imageViewWrapperFallsBackToMaxSizeAndStartsAnimations() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Not laid out, the view has width and height 0, so the wrapper falls back to the max
        // width of 300; the max height is still ImageView's default Integer.MAX_VALUE, which the
        // wrapper does not take as a size, leaving 0.
        view.setMaxWidth(300);
        ImageViewAware aware = new ImageViewAware(view);
        assertEquals(300, aware.getWidth());
        assertEquals(0, aware.getHeight());
        assertEquals(ViewScaleType.FIT_INSIDE, aware.getScaleType());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        assertEquals(ViewScaleType.CROP, aware.getScaleType());

        AnimationDrawable animation = new AnimationDrawable();
        animation.addFrame(new ColorDrawable(0xFFFF0000), 100);
        animation.addFrame(new ColorDrawable(0xFF0000FF), 100);
        // Setting an AnimationDrawable through the wrapper also starts it.
        aware.setImageDrawable(animation);
        assertEquals(animation, view.getDrawable());
        assertTrue(animation.isRunning());
    }

    @Test
    public void skipReallySkipsWhenTheStreamSkipsNothing() throws IOException {
        // The wrapped skip always returns 0, so SkippingInputStream has to read bytes away:
        // skip(5) consumes "abcde", read gives 'f', skip(10) finds only "gh" and returns 2, and a
        // negative count skips nothing.
        SkippingInputStream in = new SkippingInputStream(
                new FilterInputStream(new ByteArrayInputStream("abcdefgh".getBytes())) {
                    @Override
                    public long skip(long n) {
                        return 0;
                    }
                });
        assertEquals(5, in.skip(5));
        assertEquals('f', in.read());
        assertEquals(2, in.skip(10));
        assertEquals(0, in.skip(-1));
    }
}
