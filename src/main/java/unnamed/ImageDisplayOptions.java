/*
 * Captures, at construction, what one image load needs: the URI, the cache keys, the target view
 * wrapper, the scale types, the downloader, the downloader's extra data, the sync flag and a
 * BitmapFactory.Options object of its own. The decoding options are copied field by field into a
 * new object, so later changes to the source Options fields do not alter this instance. Reference
 * fields such as inBitmap and inTempStorage still point to the same objects after the copy. All
 * fields are final and are read through plain getters.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.BitmapFactory.Options;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptionsAccess;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Holds the parameters needed to load and decode an image, including a copy of the decoding options.
 */
public class ImageDisplayOptions {

	public final String imageUri;
	public final String memoryCacheKey;
	public final String diskCacheKey;
	public final ViewScaleType viewScaleType;
	public final ImageAware imageAware;
	public final ImageScaleType imageScaleType;
	public final ImageDownloader downloader;
	public final Options decodingOptions;
	public final Object extraData;
	public final boolean syncLoading;

	public ImageDisplayOptions(String imageUri, String memoryCacheKey, String diskCacheKey, ImageAware imageAware,
			ViewScaleType viewScaleType, ImageDownloader downloader, DisplayImageOptions imageOptions) {
		this.imageUri = imageUri;
		this.memoryCacheKey = memoryCacheKey;
		this.diskCacheKey = diskCacheKey;
		this.imageAware = imageAware;
		this.viewScaleType = viewScaleType;
		this.downloader = downloader;
		this.extraData = imageOptions.getExtraForDownloader();
		this.syncLoading = DisplayImageOptionsAccess.isSyncLoading(imageOptions);
		this.imageScaleType = imageOptions.getImageScaleType();
		// A fresh Options target is created first because copyOptions writes into it.
		// imageOptions.getDecodingOptions() must not be null, or the copy throws
		// NullPointerException.
		this.decodingOptions = new Options();
		copyOptions(imageOptions.getDecodingOptions(), this.decodingOptions);
	}

	public final void copyOptions(Options srcOptions, Options destOptions) {
		destOptions.inDensity = srcOptions.inDensity;
		destOptions.inDither = srcOptions.inDither;
		destOptions.inInputShareable = srcOptions.inInputShareable;
		destOptions.inJustDecodeBounds = srcOptions.inJustDecodeBounds;
		destOptions.inPreferredConfig = srcOptions.inPreferredConfig;
		destOptions.inPurgeable = srcOptions.inPurgeable;
		destOptions.inSampleSize = srcOptions.inSampleSize;
		destOptions.inScaled = srcOptions.inScaled;
		destOptions.inScreenDensity = srcOptions.inScreenDensity;
		destOptions.inTargetDensity = srcOptions.inTargetDensity;
		destOptions.inTempStorage = srcOptions.inTempStorage;
		// The fields added at API levels 10 and 11 are copied in separate methods. @TargetApi only
		// quiets lint and adds no runtime version check.
		copyQualityOptions(srcOptions, destOptions);
		copyBitmapOptions(srcOptions, destOptions);
	}

	@TargetApi(10)
	public final void copyQualityOptions(Options srcOptions, Options destOptions) {
		destOptions.inPreferQualityOverSpeed = srcOptions.inPreferQualityOverSpeed;
	}

	@TargetApi(11)
	public final void copyBitmapOptions(Options srcOptions, Options destOptions) {
		// inBitmap copies the reference, so both Options objects name the same reusable bitmap.
		destOptions.inBitmap = srcOptions.inBitmap;
		destOptions.inMutable = srcOptions.inMutable;
	}

	/**
	 * This returns the internal object itself, so a caller that changes it changes this instance's
	 * decoding settings.
	 */
	public Options getDecodingOptions() {
		return decodingOptions;
	}

	public ImageDownloader getDownloader() {
		return downloader;
	}

	public Object getExtraData() {
		return extraData;
	}

	public String getUri() {
		return imageUri;
	}

	public ImageScaleType getImageScaleType() {
		return imageScaleType;
	}

	public String getMemoryCacheKey() {
		return memoryCacheKey;
	}

	public ImageAware getImageAware() {
		return imageAware;
	}

	public ViewScaleType getViewScaleType() {
		return viewScaleType;
	}

	public boolean isSyncLoading() {
		return syncLoading;
	}
}
