/*
 * The end card of an animation timeline. createView builds a full-screen colored frame with
 * centered text and a close icon in its top end corner. A tap on the card passes its view id to
 * the config's try-play handler, and a tap on the icon asks the config to close this animation.
 * The icon is also kept in closeView.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The end card of a meteor ad's timeline: a tap on it starts the try-play, its close button closes it.
 */
public class EndingAnim extends MeteorAnim {
    public View closeView;

    public EndingAnim(long start, long end, MeteorAnimListener config) {
        super(start, end, config);
    }

    @Override
    public View createView(Context context) {
        FrameLayout card = new FrameLayout(context);
        card.setBackgroundColor(context.getResources().getColor(R.color.ad_land, null));
        TextView text = new TextView(context);
        text.setText(R.string.meteor_ending);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(20);
        card.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        card.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // v.getId() is the card's id; nothing here sets one, so it is View.NO_ID unless it is set
        // elsewhere.
        card.setOnClickListener(v -> config.onClickForTryPlay(v.getId()));
        close.setOnClickListener(v -> config.onClose(this));
        closeView = close;
        return card;
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }
}
