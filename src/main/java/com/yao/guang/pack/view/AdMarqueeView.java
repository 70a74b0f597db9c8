/*
 * Draws a rotating gradient border around its children. The animator sweeps an angle from 0 to 360
 * every 2 seconds without end, and each frame redraws a stroked rectangle whose linear gradient is
 * rotated about the view's centre. In style 3, each completed turn moves on to the next start and
 * end colour pair. The animation runs only while the view is attached.
 */
package com.yao.guang.pack.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 广告四周的跑马灯边框：渐变色随时间旋转；样式 3 为多色，每转一圈换下一组起止颜色。只在挂到窗口上时运行
 */
public class AdMarqueeView extends FrameLayout {
    public static final int STYLE_MULTI_COLOR = 3;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Matrix matrix = new Matrix();
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    public int style;
    public int[] startColors = {0xFF3ADCFF};
    public int[] endColors = {0xFFFF5959};
    public int colorIndex;
    public float angle;

    public AdMarqueeView(Context context) {
        this(context, null);
    }

    public AdMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, so without this the border would never be drawn.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {
                if (style == STYLE_MULTI_COLOR) {
                    // With three colour pairs the index goes 0, 1, 2, 0 on each repeat. endColors
                    // must be at least as long as startColors, because onDraw reads both at this
                    // index.
                    colorIndex = (colorIndex + 1) % startColors.length;
                }
            }
        });
    }

    public void setAdMarqueeViewStyle(int style) {
        this.style = style;
        invalidate();
    }

    public void setMultiColors(int[] startColors, int[] endColors) {
        this.startColors = startColors;
        this.endColors = endColors;
        // Reset so that an index from a longer earlier list is not carried over to the new arrays.
        colorIndex = 0;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        LinearGradient gradient = new LinearGradient(0, 0, w, h, startColors[colorIndex], endColors[colorIndex],
                Shader.TileMode.MIRROR);
        matrix.setRotate(angle, w / 2f, h / 2f);
        gradient.setLocalMatrix(matrix);
        paint.setShader(gradient);
        // Insetting by half the stroke keeps the whole line inside the view. At density 2 the
        // stroke is 8 px, so the rectangle runs from 4 to w-4.
        float inset = paint.getStrokeWidth() / 2;
        canvas.drawRect(inset, inset, w - inset, h - inset, paint);
    }
}
