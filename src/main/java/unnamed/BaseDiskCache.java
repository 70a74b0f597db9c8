/*
 * Stores cached data as files named by a FileNameGenerator. Each save writes to a ".tmp" sibling
 * first and renames it into place only on success, so a half-written file never sits under the
 * final name. resolveFile chooses the directory, falling back to reserveCacheDir when the main one
 * cannot be created.
 */
package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base disk cache.
 */
public abstract class BaseDiskCache implements DiskCache {
    /**
     * Default compress format for images
     */
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

    public int bufferSize = 32 * 1024; // 32 Kb
    public final File cacheDir;
    /**
     * May be null; it is then never used as a fallback.
     */
    public final File reserveCacheDir;
    public final FileNameGenerator fileNameGenerator;

    public Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
    public int quality = 100;

    /**
     * Only cacheDir and fileNameGenerator are required; a null reserve directory is accepted.
     */
    public BaseDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        if (cacheDir == null) {
            throw new IllegalArgumentException("cacheDir argument must be not null");
        }
        if (fileNameGenerator == null) {
            throw new IllegalArgumentException("fileNameGenerator argument must be not null");
        }
        this.cacheDir = cacheDir;
        this.reserveCacheDir = reserveCacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    @Override
    public boolean saveStream(String key, InputStream stream, IoUtils.CopyListener listener)
            throws IOException {
        File file = resolveFile(key);
        File tempFile = new File(file.getAbsolutePath() + ".tmp");
        boolean result = false;
        // A failed copy, a copy stopped by the listener (result false) or a failed rename all
        // delete the temp file, leaving any earlier cached file untouched.
        try {
            OutputStream os = new BufferedOutputStream(new FileOutputStream(tempFile), bufferSize);
            try {
                result = IoUtils.copyStream(stream, os, listener, bufferSize);
            } finally {
                IoUtils.closeSilently(os);
            }
        } finally {
            // 下载成功后重命名
            if (result && !tempFile.renameTo(file)) {
                result = false;
            }
            // 下载失败，或者失败重命名失败，删除临时文件
            if (!result) {
                tempFile.delete();
            }
        }
        return result;
    }

    @Override
    public boolean saveBitmap(String key, Bitmap bitmap) throws FileNotFoundException {
        File file = resolveFile(key);
        File tempFile = new File(file.getAbsolutePath() + ".tmp");
        boolean result = false;
        // The stream is opened outside the try, so a FileNotFoundException propagates before any
        // cleanup runs.
        OutputStream os = new BufferedOutputStream(new FileOutputStream(tempFile), bufferSize);
        try {
            result = bitmap.compress(compressFormat, quality, os);
        } finally {
            IoUtils.closeSilently(os);
            if (result && !tempFile.renameTo(file)) {
                result = false;
            }
            if (!result) {
                tempFile.delete();
            }
        }
        // Reached after any normal return from the try, success or not, so the caller must not use
        // the bitmap after saving it.
        bitmap.recycle();
        return result;
    }

    /**
     * Returns the resolved path whether or not a cached file exists there; callers must check
     * exists().
     */
    @Override
    public File get(String key) {
        return resolveFile(key);
    }

    public File resolveFile(String key) {
        String fileName = fileNameGenerator.generate(key);
        File dir = cacheDir;
        // The reserve directory is used only when cacheDir is missing and cannot be created. If
        // the reserve also fails, cacheDir is returned anyway. Because of mkdirs, each call may
        // create directories.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
                dir = reserveCacheDir;
            }
        }
        return new File(dir, fileName);
    }
}
