package com.airbnb.lottie;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AnimComposition;
import unnamed.AnimKeyframe;
import unnamed.GeometryUtils;
import unnamed.KeyframeParser;
import unnamed.ValueJsonParser;

/**
 * Replacement for Lottie's drawable (Lottie is served only as an AAR). It reads an animation JSON (size, frame rate,
 * frame range, image assets, and its image and solid-colour layers with their anchor, position, scale, rotation and
 * opacity, static or keyframed) and draws the layers at the current frame; a ValueAnimator moves the frame over the
 * animation's duration with the given repeat count and mode. Images come from the images folder of the assets, when
 * first drawn.
 */
public class LottieDrawable extends Drawable {
    public static final int RESTART = ValueAnimator.RESTART;
    public static final int INFINITE = ValueAnimator.INFINITE;

    private static final JsonReader.Options COMPOSITION_NAMES =
            JsonReader.Options.of("w", "h", "ip", "op", "fr", "assets", "layers");
    private static final JsonReader.Options ASSET_NAMES = JsonReader.Options.of("id", "w", "h", "p");
    private static final JsonReader.Options LAYER_NAMES =
            JsonReader.Options.of("ty", "refId", "ip", "op", "ks", "sc", "sw", "sh");
    private static final JsonReader.Options TRANSFORM_NAMES = JsonReader.Options.of("a", "p", "s", "r", "o");
    private static final JsonReader.Options PROPERTY_NAMES = JsonReader.Options.of("k");

    /** A number, or the numbers of an array (also when the reader already stands inside it). */
    private static final ValueJsonParser<float[]> FLOATS = (reader, scale) -> {
        boolean array = reader.peek() == JsonReader.Token.BEGIN_ARRAY;
        if (array) {
            reader.beginArray();
        }
        List<Float> values = new ArrayList<>();
        do {
            values.add((float) reader.nextDouble() * scale);
        } while (reader.hasNext() && reader.peek() == JsonReader.Token.NUMBER);
        if (array) {
            reader.endArray();
        }
        float[] result = new float[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    };

    /** An image asset of the composition */
    public static class ImageAsset {
        public int width;
        public int height;
        public String fileName;
        public Bitmap bitmap;
    }

    /** A layer: type 1 solid colour, type 2 image; other types are not drawn */
    public static class Layer {
        public int type;
        public String refId;
        public float inFrame;
        public float outFrame;
        public int solidColor;
        public int solidWidth;
        public int solidHeight;
        /** anchor, position, scale (percent), rotation (degrees), opacity (percent) */
        public final List<List<AnimKeyframe<float[]>>> transform = new ArrayList<>();
    }

    public final Context context;
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public AnimComposition composition;
    public final Map<String, ImageAsset> assets = new HashMap<>();
    public final List<Layer> layers = new ArrayList<>();
    public String imageAssetsFolder;
    public float frame;

    public LottieDrawable(Context context) {
        this.context = context;
        animator.addUpdateListener(a -> {
            if (composition != null) {
                frame = GeometryUtils.lerpFloat(composition.startFrame, composition.endFrame, a.getAnimatedFraction());
                invalidateSelf();
            }
        });
    }

    /** Reads the composition from an animation JSON in the assets. */
    public void setAnimation(String assetName) {
        // Lottie's own LottieDrawable has no such method: Lottie reads an asset through
        // LottieCompositionFactory, by default in a background task, and hands the drawable a
        // finished composition; this stub opens and parses the asset on the calling thread.
        assets.clear();
        layers.clear();
        AnimComposition parsed = new AnimComposition();
        try (InputStream in = context.getAssets().open(assetName);
             JsonReader reader = JsonReader.of(new InputStreamReader(in, "UTF-8"))) {
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.selectName(COMPOSITION_NAMES)) {
                    case 0: parsed.width = reader.nextInt(); break;
                    case 1: parsed.height = reader.nextInt(); break;
                    case 2: parsed.startFrame = (float) reader.nextDouble(); break;
                    case 3: parsed.endFrame = (float) reader.nextDouble(); break;
                    case 4: parsed.frameRate = (float) reader.nextDouble(); break;
                    case 5: readArray(reader, () -> readAsset(reader)); break;
                    case 6: readArray(reader, () -> readLayer(reader, parsed)); break;
                    default: reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            throw new IllegalStateException("Unable to parse composition " + assetName, e);
        }
        composition = parsed;
        frame = parsed.startFrame;
        animator.setDuration(parsed.getDurationMillis());
        invalidateSelf();
    }

    private interface Step {
        void run() throws IOException;
    }

    private static void readArray(JsonReader reader, Step readElement) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            readElement.run();
        }
        reader.endArray();
    }

    private void readAsset(JsonReader reader) throws IOException {
        ImageAsset asset = new ImageAsset();
        String id = null;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.selectName(ASSET_NAMES)) {
                case 0: id = reader.nextString(); break;
                case 1: asset.width = reader.nextInt(); break;
                case 2: asset.height = reader.nextInt(); break;
                case 3: asset.fileName = reader.nextString(); break;
                default: reader.skipValue();
            }
        }
        reader.endObject();
        assets.put(id, asset);
    }

    private void readLayer(JsonReader reader, AnimComposition parsed) throws IOException {
        Layer layer = new Layer();
        layer.outFrame = Float.MAX_VALUE;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.selectName(LAYER_NAMES)) {
                case 0: layer.type = reader.nextInt(); break;
                case 1: layer.refId = reader.nextString(); break;
                case 2: layer.inFrame = (float) reader.nextDouble(); break;
                case 3: layer.outFrame = (float) reader.nextDouble(); break;
                case 4: readTransform(reader, parsed, layer); break;
                case 5: layer.solidColor = Color.parseColor(reader.nextString()); break;
                case 6: layer.solidWidth = reader.nextInt(); break;
                case 7: layer.solidHeight = reader.nextInt(); break;
                default: reader.skipValue();
            }
        }
        reader.endObject();
        layers.add(layer);
    }

    private static void readTransform(JsonReader reader, AnimComposition parsed, Layer layer) throws IOException {
        float[][] defaults = {{0, 0}, {0, 0}, {100, 100}, {0}, {100}};
        for (float[] value : defaults) {
            List<AnimKeyframe<float[]>> property = new ArrayList<>();
            property.add(new AnimKeyframe<>(value));
            layer.transform.add(property);
        }
        reader.beginObject();
        while (reader.hasNext()) {
            int index = reader.selectName(TRANSFORM_NAMES);
            if (index < 0) {
                reader.skipValue();
            } else {
                layer.transform.set(index, readProperty(reader, parsed));
            }
        }
        reader.endObject();
    }

    /** {"k": value} or {"k": [keyframe, ...]} */
    private static List<AnimKeyframe<float[]>> readProperty(JsonReader reader, AnimComposition parsed)
            throws IOException {
        List<AnimKeyframe<float[]>> keyframes = new ArrayList<>();
        reader.beginObject();
        while (reader.hasNext()) {
            if (reader.selectName(PROPERTY_NAMES) != 0) {
                reader.skipValue();
            } else if (reader.peek() != JsonReader.Token.BEGIN_ARRAY) {
                keyframes.add(KeyframeParser.parseKeyframe(reader, parsed, 1f, FLOATS, false));
            } else {
                reader.beginArray();
                if (reader.peek() == JsonReader.Token.NUMBER) {
                    keyframes.add(KeyframeParser.parseKeyframe(reader, parsed, 1f, FLOATS, false));
                }
                while (reader.hasNext()) {
                    keyframes.add(KeyframeParser.parseKeyframe(reader, parsed, 1f, FLOATS, true));
                }
                reader.endArray();
            }
        }
        reader.endObject();
        return keyframes;
    }

    /** The value of a property at a frame: eased between the keyframes around it, held before and after them. */
    public static float[] valueAt(List<AnimKeyframe<float[]>> keyframes, float frame) {
        for (int i = keyframes.size() - 1; i >= 0; i--) {
            AnimKeyframe<float[]> keyframe = keyframes.get(i);
            if (frame < keyframe.startFrame && i > 0) {
                continue;
            }
            if (i == keyframes.size() - 1 || keyframe.interpolator == null || frame < keyframe.startFrame) {
                return keyframe.startValue;
            }
            AnimKeyframe<float[]> next = keyframes.get(i + 1);
            float[] end = keyframe.endValue != null ? keyframe.endValue : next.startValue;
            float progress = keyframe.interpolator.getInterpolation(
                    (frame - keyframe.startFrame) / (next.startFrame - keyframe.startFrame));
            float[] value = new float[keyframe.startValue.length];
            for (int j = 0; j < value.length; j++) {
                value[j] = GeometryUtils.lerpFloat(keyframe.startValue[j], end[j], progress);
            }
            return value;
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        if (composition == null || composition.width == 0 || composition.height == 0) {
            return;
        }
        Rect bounds = getBounds();
        float fit = Math.min(bounds.width() / (float) composition.width, bounds.height() / (float) composition.height);
        canvas.save();
        canvas.translate(bounds.left + (bounds.width() - composition.width * fit) / 2,
                bounds.top + (bounds.height() - composition.height * fit) / 2);
        canvas.scale(fit, fit);
        for (Layer layer : layers) {
            if (frame < layer.inFrame || frame > layer.outFrame) {
                continue;
            }
            float[] anchor = valueAt(layer.transform.get(0), frame);
            float[] position = valueAt(layer.transform.get(1), frame);
            float[] scale = valueAt(layer.transform.get(2), frame);
            canvas.save();
            canvas.translate(position[0], position[1]);
            canvas.rotate(valueAt(layer.transform.get(3), frame)[0]);
            canvas.scale(scale[0] / 100f, scale[scale.length > 1 ? 1 : 0] / 100f);
            canvas.translate(-anchor[0], -anchor[1]);
            paint.setAlpha((int) (GeometryUtils.clampFloat(valueAt(layer.transform.get(4), frame)[0], 0, 100) * 2.55f));
            drawLayer(canvas, layer);
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * Only solid (1) and image (2) layers produce output here, unlike Lottie, which also draws
     * precomposition (0), shape (4) and text (5) layers.
     */
    private void drawLayer(Canvas canvas, Layer layer) {
        if (layer.type == 1) {
            int alpha = paint.getAlpha();
            paint.setColor(layer.solidColor);
            paint.setAlpha(alpha * Color.alpha(layer.solidColor) / 255);
            canvas.drawRect(0, 0, layer.solidWidth, layer.solidHeight, paint);
            return;
        }
        ImageAsset asset = assets.get(layer.refId);
        if (layer.type != 2 || asset == null) {
            return;
        }
        // An image file that cannot be opened throws here, unlike Lottie, whose image asset
        // manager logs a warning and leaves the layer without a bitmap.
        if (asset.bitmap == null && imageAssetsFolder != null) {
            try (InputStream in = context.getAssets().open(imageAssetsFolder + "/" + asset.fileName)) {
                asset.bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                throw new IllegalStateException("Unable to open image " + asset.fileName, e);
            }
        }
        if (asset.bitmap != null) {
            canvas.drawBitmap(asset.bitmap, null, new RectF(0, 0, asset.width, asset.height), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return composition == null ? -1 : composition.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return composition == null ? -1 : composition.height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
