/*
 * Downloads meteor media once per URL into a cache-directory file named by the URL's MD5 as 32 hex
 * digits. Every outcome is reported through the callback, posted to the main thread. cacheVideo
 * answers at once when the file already exists. Otherwise the single daemon download thread
 * fetches the file into a .part file and renames it when finished, so downloads run one after
 * another and a file under the final name is complete.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 流星盘素材的本地缓存：视频与安装包按地址下载一次，存为缓存目录下的 meteor/md5(地址)
 */
public class VideoCacheManager {
    private static final VideoCacheManager INSTANCE = new VideoCacheManager();
    /**
     * Uses one thread, so two requests for the same URL are fetched in turn. Both can still
     * download, because each exists check ran before either download finished.
     */
    private final ExecutorService downloads = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "meteor-download");
        thread.setDaemon(true);
        return thread;
    });

    public interface Callback {
        /** 在主线程回调 */
        void onResult(boolean isSuccess, int errorCode, String errorMsg, String filePath);
    }

    public static VideoCacheManager getInstance() {
        return INSTANCE;
    }

    public File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "meteor");
    }

    public File getCacheFile(Context context, String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, …) reads the digest as a positive number. %032x pads leading zeros, so
            // every name is 32 characters long even when the top byte is zero.
            return new File(getCacheDir(context), String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 已缓存时直接回调成功；下载失败时删去不完整的文件 */
    public void cacheVideo(Context context, String url, Callback callback) {
        File file = getCacheFile(context, url);
        // Existence is the only check made. The callback is still posted rather than run inline,
        // so the caller always receives it after cacheVideo returns.
        if (file.exists()) {
            ThreadHelper.runOnUiThread(() -> callback.onResult(true, 0, null, file.getPath()), false);
            return;
        }
        downloads.execute(() -> {
            // Writing to .part first means an interrupted download is never mistaken for a cached
            // file by the exists check.
            File part = new File(file.getPath() + ".part");
            try {
                file.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                // Any status other than 200, redirects included, is reported with errorCode equal
                // to the status and a message such as "HTTP 404".
                if (code != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    ThreadHelper.runOnUiThread(() -> callback.onResult(false, code, "HTTP " + code, null), false);
                    return;
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at end of stream. The loop also stops on a 0-byte read.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                part.renameTo(file);
                ThreadHelper.runOnUiThread(() -> callback.onResult(true, 0, null, file.getPath()), false);
            } catch (Exception e) {
                // Network and file errors delete the partial file and report errorCode -1 with the
                // exception message, which becomes the text "null" when the exception has no
                // message.
                part.delete();
                ThreadHelper.runOnUiThread(() -> callback.onResult(false, -1, String.valueOf(e.getMessage()), null), false);
            }
        });
    }
}
