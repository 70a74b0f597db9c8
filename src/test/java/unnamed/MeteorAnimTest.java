/*
 * Runs under Robolectric to check the meteor ad animations. They are a looping fortune bag view,
 * single Lottie animation items, keyframe parsing with cached easing curves, and the dispatcher
 * that plays a timeline of animation types as playback progress is reported. A shared listener
 * records every callback as a string, so each test asserts the exact order of tries, closes,
 * starts and stops. Time moves by idling the main looper, either for a set span or until it is
 * empty after posting progress.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.parser.moshi.JsonReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeteorAnimTest {
    final List<String> events = new ArrayList<>();
    /**
     * Records each callback as text; close records the class name of the closed animation.
     */
    final MeteorAnimListener recorder = new MeteorAnimListener() {
        public void onClickForTryPlay(int reason) { events.add("tryPlay " + reason); }
        public void onClose(MeteorAnim anim) { events.add("close " + anim.getClass().getSimpleName()); }
        public void onAnimStarted(int type) { events.add("started " + type); }
        public void onAnimStopped(int type) { events.add("stopped " + type); }
    };

    /**
     * Runs main-looper tasks due within the next ms milliseconds, which drives Lottie frame
     * updates.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void theFortuneBagLoopsItsAnimationGrowsInAndReportsTapsAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        FortuneBagView bag = new FortuneBagView(10, 22, recorder);
        View view = bag.createView(activity);
        // The view is added with the bag's own layout params before start, so it is attached when
        // the animation begins.
        host.addView(view, bag.getLayoutParams());
        bag.start();

        LottieAnimationView lottie = view.findViewById(ResourceIds.lottie_view);
        LottieDrawable drawable = lottie.lottieDrawable;
        assertTrue(bag.isStarted());
        assertTrue(drawable.animator.isRunning());
        // The fortune bag animation repeats without end.
        assertEquals(LottieDrawable.INFINITE, shadowOf(drawable.animator).getActualRepeatCount());
        assertEquals(200, drawable.composition.width);
        // The view also carries a 300 ms scale animation, its grow-in.
        assertEquals(300, ((ScaleAnimation) lottie.getAnimation()).getDuration());
        assertEquals(0f, drawable.frame, 0);
        idleFor(100);
        // After 100 ms of looper time the frame has moved past 0.
        assertTrue(drawable.frame > 0);
        drawable.setBounds(0, 0, 100, 100);
        // Drawing once makes the drawable load its image asset, so image_0 has a bitmap
        // afterwards.
        drawable.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertTrue(drawable.assets.get("image_0").bitmap != null);

        // Tapping the bag reports a play try with reason -1; the close button then reports close
        // with the bag.
        view.performClick();
        view.findViewById(ResourceIds.close).performClick();
        assertEquals("[tryPlay -1, close FortuneBagView]", events.toString());
        bag.stop();
        // stop marks the bag finished and halts its animator.
        assertTrue(bag.isFinished());
        assertFalse(drawable.animator.isRunning());
    }

    @Test
    public void aLottieItemMarksItselfStartedAndLoopsOnlyWhenItsLoopIsSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LottieAnimationItem once = new LottieAnimationItem("meteor/click/finger_shadow.json", "", 0, 5, recorder);
        // start before the view exists still marks the item started.
        once.start();
        assertTrue(once.isStarted());
        once.createView(activity);
        once.start();
        // With no loop set, the animator repeats 0 times, so the animation plays once.
        assertEquals(0, once.animationView.lottieDrawable.animator.getRepeatCount());
        assertTrue(once.animationView.lottieDrawable.animator.isRunning());

        // The shake animation loops and loads images from the folder it is given.
        ShakeAnim shake = new ShakeAnim("meteor/shake/shake2.json", "meteor/shake/images", 3, 5, recorder);
        shake.createView(activity);
        shake.start();
        assertEquals(LottieDrawable.INFINITE, shadowOf(shake.animationView.lottieDrawable.animator).getActualRepeatCount());
        assertEquals("meteor/shake/images", shake.animationView.lottieDrawable.imageAssetsFolder);
        shake.stop();
        assertTrue(shake.isFinished());
        assertFalse(shake.animationView.lottieDrawable.animator.isRunning());
    }

    /**
     * Parses one keyframe from JSON written with single quotes, swapped for double quotes first;
     * each value is a one-element array multiplied by the scale, here 1.
     */
    private static AnimKeyframe<float[]> keyframe(String json) throws Exception {
        ValueJsonParser<float[]> floats = (reader, scale) -> {
            reader.beginArray();
            float value = (float) reader.nextDouble() * scale;
            reader.endArray();
            return new float[]{value};
        };
        return KeyframeParser.parseKeyframe(JsonReader.of(new StringReader(json.replace('\'', '"'))), null, 1f, floats, true);
    }

    @Test
    public void keyframesEaseAlongTheirClampedCurveShareItAndHoldTheirStartValue() throws Exception {
        // Start frame 10, values 0 to 100, out point (0.5, 0) and in point (0.5, 1); the unknown
        // key zz is skipped.
        AnimKeyframe<float[]> eased = keyframe("{'t':10,'s':[0],'e':[100],'o':{'x':[0.5],'y':[0]},"
                + "'i':{'x':[0.5],'y':[1]},'zz':{'x':1}}");
        assertEquals(10f, eased.startFrame, 0);
        assertEquals(100f, eased.endValue[0], 0);
        // These control points give a symmetric curve: halfway in time is halfway in value, and
        // the first quarter lags behind linear.
        assertEquals(0.5f, eased.interpolator.getInterpolation(0.5f), 0.01f);
        assertTrue(eased.interpolator.getInterpolation(0.25f) < 0.25f);
        // the same control points, written as numbers, share the cached curve
        AnimKeyframe<float[]> same = keyframe("{'t':0,'s':[0],'e':[1],'o':{'x':0.5,'y':0},'i':{'x':0.5,'y':1}}");
        assertSame(eased.interpolator, same.interpolator);
        // a control point beyond the curve's range is clamped before the lookup
        assertSame(keyframe("{'t':0,'o':{'x':1,'y':0},'i':{'x':0.5,'y':1}}").interpolator,
                keyframe("{'t':0,'o':{'x':3,'y':0},'i':{'x':0.5,'y':1}}").interpolator);
        // An out x of 0.9 is a different curve and gets a different interpolator.
        assertNotSame(eased.interpolator, keyframe("{'t':0,'o':{'x':0.9,'y':0},'i':{'x':0.5,'y':1}}").interpolator);

        // A hold keyframe ('h':1) ignores its end value: the end value is the start value object
        // and the interpolator is linear.
        AnimKeyframe<float[]> hold = keyframe("{'t':0,'s':[5],'e':[9],'h':1}");
        assertSame(hold.startValue, hold.endValue);
        assertSame(KeyframeParser.LINEAR_INTERPOLATOR, hold.interpolator);
        // Without control points the keyframe also falls back to the linear interpolator.
        assertSame(KeyframeParser.LINEAR_INTERPOLATOR, keyframe("{'t':0,'s':[5],'e':[9]}").interpolator);
    }

    /**
     * Builds ad info with only the two fields the dispatcher tests vary.
     */
    static AdInfo adInfo(int blackTech, int templateType) throws Exception {
        return AdJsonParser.parseAdInfo(new org.json.JSONObject(
                "{\"blackTech\":" + blackTech + ",\"templateType\":" + templateType + "}"), false);
    }

    /**
     * Reports playback at second × 1000 ms of a 100000 ms total, then runs all posted main-looper
     * work so the resulting animation changes happen before any assert.
     */
    static void tick(MeteorAnimDispatcher dispatcher, long second) {
        dispatcher.postNotifyProgress(second * 1000, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFortuneBagTimelinePlaysInOrderAndClosingSkipsToTheEnding() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        MeteorAnimDispatcher dispatcher = new MeteorAnimDispatcher(host, adInfo(2, 5), recorder);
        // Progress ticks at 0, 2, 3, 5, 10 and 15 s step the timeline through types 2 to 5.
        for (long second : new long[]{0, 2, 3, 5, 10, 15}) {
            tick(dispatcher, second);
        }
        // Each type stops before the next starts; type 5 is still playing after the 15 s tick.
        assertEquals("[started 2, stopped 2, started 3, stopped 3, started 4, stopped 4, started 5]", events.toString());
        assertTrue(host.getChildAt(0).findViewById(ResourceIds.lottie_view) instanceof LottieAnimationView);
        host.getChildAt(0).performClick();
        // With this template, a -99 reason passes through unchanged.
        dispatcher.animListener.onClickForTryPlay(-99);
        // Closing jumps to the ending, type 6, stopping 5 first; the dispatcher then holds offset
        // 7.
        host.findViewById(ResourceIds.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, dispatcher.getType());
        assertEquals(7, dispatcher.offsetSeconds);
        // The first seven events are the timeline ones above, so the close-related events start at
        // index 7.
        assertEquals("[tryPlay -1, tryPlay -99, stopped 5, started 6]", events.subList(7, 11).toString());

        events.clear();
        ((EndingAnim) dispatcher.currentAnim).closeView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the ending stops type 6, reports a play try with reason -97 and empties the
        // host.
        assertEquals("[stopped 6, tryPlay -97]", events.toString());
        assertEquals(0, host.getChildCount());
        // A tick after the ending drops the animation list.
        tick(dispatcher, 16);
        assertEquals(null, dispatcher.animList);
    }

    @Test
    public void otherStylesPlayOnlyTheShakeOrNothingAndOtherTemplatesDropShakeTriesAndTheEndingCode() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        // Style 3 with template 0 plays only the shake, type 3.
        MeteorAnimDispatcher shakeOnly = new MeteorAnimDispatcher(host, adInfo(3, 0), recorder);
        tick(shakeOnly, 0);
        assertEquals(3, shakeOnly.getType());
        // Here a -99 reason is dropped while 7 is forwarded.
        shakeOnly.animListener.onClickForTryPlay(-99);
        shakeOnly.animListener.onClickForTryPlay(7);
        // The 10 s tick stops the shake; the 11 s tick then clears the list.
        tick(shakeOnly, 10);
        assertEquals("[started 3, tryPlay 7, stopped 3]", events.toString());
        tick(shakeOnly, 11);
        assertEquals(null, shakeOnly.animList);

        // Style 1 plays nothing: start creates no timer.
        MeteorAnimDispatcher none = new MeteorAnimDispatcher(host, adInfo(1, 5), recorder);
        none.start(false);
        assertEquals(null, none.timer);

        events.clear();
        MeteorAnimDispatcher full = new MeteorAnimDispatcher(host, adInfo(2, 0), recorder);
        // With template 0, closing the ending does not report the -97 play try.
        full.animListener.onClose(new EndingAnim(22, 25, recorder));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(events.contains("tryPlay -97"));
    }

    @Test
    public void aMeteorVideoPageRunsItsTimelineWhileShownAndEndsItWhenDestroyed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Ad info with a video material, from which the page builds a dispatcher that is already
        // running.
        AdInfo info = AdJsonParser.parseAdInfo(new org.json.JSONObject(
                "{\"blackTech\":2,\"videoMaterial\":{\"material\":\"file:///v.mp4\"}}"), false);
        com.yao.guang.meteor.page.MeteorAdView page =
                new com.yao.guang.meteor.page.MeteorAdView(activity, info, "r1", null, 0, () -> { });
        activity.setContentView(page);
        MeteorAnimDispatcher timeline = page.animDispatcher;
        assertTrue(timeline.running.get());
        // pause and resume toggle the dispatcher's running flag.
        page.pause();
        assertFalse(timeline.running.get());
        page.resume();
        // Polls up to 100 times, 20 ms apart, letting real time pass and running main-looper work,
        // until type 2 plays.
        for (int i = 0; i < 100 && timeline.getType() != 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // While type 2 plays, the container's first child is a TextView.
        assertTrue(timeline.container.getChildAt(0) instanceof android.widget.TextView);
        // destroy ends the timeline: the list is cleared and the container emptied.
        page.destroy();
        assertEquals(null, timeline.animList);
        assertEquals(0, timeline.container.getChildCount());
    }
}
