/*
 * Base renderer for banner and feed ads. The constructor inflates the subclass layout into
 * rootView and reports attach and detach through onVisibilityChanged. setNativeDate copies the
 * ad's text and images into whatever views the subclass returns, places the ad's media view in the
 * banner container, registers the click views and wires the close button. Optional views default
 * to null and are skipped, so a subclass overrides only the getters its layout supports. close
 * removes the root view, lets the subclass clear its views and tells the ad's listener.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 横幅/信息流渲染视图的基类：在构造时填充子类的布局，setNativeDate 时把原生广告的素材绑定到子类给出的视图上，
 * 注册点击视图，关闭按钮关闭广告
 */
public abstract class DefaultBannerRender implements BannerRender {
    public final Context context;
    public final ViewGroup adContainer;
    public final ViewGroup rootView;
    public boolean autoClose;
    public boolean fullScreen;
    public Object renderConfig;
    public int adStyle;
    public boolean shakeEnabled;
    public Map<String, String> extraInfo;
    public BaseNativeAd<?> nativeAd;

    public DefaultBannerRender(Context context, ViewGroup adContainer) {
        this.context = context;
        this.adContainer = adContainer;
        // getLayoutId runs inside the constructor, before subclass fields are initialized, so it
        // must not depend on them. attachToRoot is false, so rootView is not yet added anywhere.
        this.rootView = (ViewGroup) LayoutInflater.from(context).inflate(getLayoutId(), adContainer, false);
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onVisibilityChanged(true);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                onVisibilityChanged(false);
            }
        });
    }

    public abstract int getLayoutId();

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public abstract ViewGroup getBannerContainer();

    public abstract View getTitleView();

    public abstract ImageView getIconView();

    public TextView getDescriptionView() {
        return null;
    }

    public TextView getDetailView() {
        return null;
    }

    public View getCoverView() {
        return null;
    }

    public ImageView getExtraImageView() {
        return null;
    }

    public ImageView getAdLogoView() {
        return null;
    }

    public TextView getAdTagView() {
        return null;
    }

    public TextView getCtaView() {
        return null;
    }

    public TextView getAppNameView() {
        return null;
    }

    public View getClickableView() {
        return rootView;
    }

    public View getCloseView() {
        return null;
    }

    /**
     * 广告关闭、视图移除后调用
     */
    public void clearViews() {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * 把广告的媒体视图放进横幅容器
     */
    public void bindBannerView() {
        applyBannerConfig(new BannerConfig(getBannerContainer()));
    }

    public void applyBannerConfig(BannerConfig config) {
        ViewGroup container = config.container;
        // Expects nativeAd to be set, as setNativeDate does before it calls bindBannerView.
        View media = nativeAd.getAdView();
        if (container == null) {
            return;
        }
        if (media == null) {
            // With no media view, the container is hidden only when the config asks for it;
            // otherwise it is left as it is.
            if (config.collapseWhenEmpty) {
                ViewVisibilityHelper.hide(container);
            }
            return;
        }
        // A view can have only one parent, so the media view is detached from any earlier
        // container first; otherwise addView would throw.
        if (media.getParent() instanceof ViewGroup) {
            ((ViewGroup) media.getParent()).removeView(media);
        }
        container.addView(media, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public void setRenderConfig(Object renderConfig) {
        this.renderConfig = renderConfig;
    }

    @Override
    public void setNativeDate(BaseNativeAd<?> nativeAd) {
        this.nativeAd = nativeAd;
        // A null ad is stored and nothing is bound, so the views keep their earlier content.
        if (nativeAd == null) {
            return;
        }
        setText(getTitleView(), nativeAd.getTitle());
        setText(getDescriptionView(), nativeAd.getDescription());
        setText(getDetailView(), nativeAd.getDescription());
        setText(getAdTagView(), nativeAd.getAdLabel());
        setText(getCtaView(), nativeAd.getBtnText());
        // The app name comes from the "app_name" entry of extraInfo, so setExtraInfo must be
        // called before this for the name to show.
        setText(getAppNameView(), extraInfo != null ? extraInfo.get("app_name") : null);
        loadImage(getIconView(), nativeAd.getIconUrl());
        List<String> imageUrls = nativeAd.getImageUrls();
        // The first image URL goes to the cover and the second to the extra image. For example,
        // with one URL only the cover loads.
        loadImage(getCoverView(), imageUrls != null && imageUrls.size() > 0 ? imageUrls.get(0) : null);
        loadImage(getExtraImageView(), imageUrls != null && imageUrls.size() > 1 ? imageUrls.get(1) : null);
        ImageView logoView = getAdLogoView();
        if (logoView != null && nativeAd.getLogoResId() != 0) {
            logoView.setImageResource(nativeAd.getLogoResId());
        }
        bindBannerView();

        List<View> clickViews = new ArrayList<>();
        // Clickable, CTA and cover views are gathered in that order, without nulls or duplicates.
        // For example, if getClickableView returns the cover, the list holds it once.
        for (View view : new View[]{getClickableView(), getCtaView(), getCoverView()}) {
            if (view != null && !clickViews.contains(view)) {
                clickViews.add(view);
            }
        }
        // The ad is registered on adContainer, not rootView, with the gathered views as its click
        // targets.
        nativeAd.registerView(adContainer, clickViews);
        View closeView = getCloseView();
        if (closeView != null) {
            closeView.setOnClickListener(v -> close());
        }
    }

    /**
     * 移除广告视图并回调关闭
     */
    public void close() {
        // Removal comes first, so clearViews runs on a detached view. If the view was attached to
        // a window, removal also fires onVisibilityChanged(false).
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        clearViews();
        AdCallback listener = nativeAd != null ? nativeAd.getListener() : null;
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    private static void setText(View view, String text) {
        // Null text keeps the view's current text; a null view or one that is not a TextView is
        // skipped.
        if (view instanceof TextView && text != null) {
            ((TextView) view).setText(text);
        }
    }

    private static void loadImage(View view, String url) {
        // Null or empty URLs and targets that are not an ImageView are skipped; images load
        // through the ImageLoader singleton with the default options.
        if (view instanceof ImageView && !TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, (ImageView) view, ImageOptions.defaultOptions());
        }
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public void setShakeEnabled(boolean shakeEnabled) {
        this.shakeEnabled = shakeEnabled;
    }

    public void setExtraInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }
}
