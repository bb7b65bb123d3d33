/*
 * Sport-feed bottom bar in the broken-window layout, with a short title and an IP image next to
 * the regular title and image icon. initComponent binds the two extra views, the listener hooks
 * extend click and touch handling to them, and the base title and subtitle setup is skipped.
 * initLayoutType sizes the IP image from uiParams, and data binding writes the short title. Each
 * skin change recolors the bar from the style's theme config and loads the IP image URL that
 * matches the skin.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent.sport;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdBottomItem;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedBottomUI;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBottomUiParams;
import com.tencent.qqlive.qaduikit.feed.view.FeedViewSkinType;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;
import com.tencent.qqlive.utils.ColorUtils;

public class QAdFeedSportBottomBrokenWindowUI extends QAdFeedBottomUI {

    private static final int DF_TEXT_COLOR = Color.parseColor("#0B1526");
    private static final int DF_BG_COLOR = Color.parseColor("#CCFFEEE6");
    private static final int DARK_BG_COLOR = Color.parseColor("#2C2C2C");

    private TextView mAdShortTitleTv;
    private TXImageView mIPImageView;
    public QAdFeedSportBottomBrokenWindowUI(Context context) {
        super(context);
    }

    public QAdFeedSportBottomBrokenWindowUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFeedSportBottomBrokenWindowUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_feed_sport_bottom_view_broken_window;
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        mAdShortTitleTv = (TextView) findViewById(R.id.feed_ad_short_title);
        mIPImageView = (TXImageView) findViewById(R.id.ad_ip_image_icon);
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener listener) {
        super.initFeedClickListener(listener);
        // Adds the short title, IP image and image icon as click targets, so taps on them reach
        // the listener passed in.
        setViewOnClickListener(mAdShortTitleTv, mIPImageView, mAdImageIcon);
    }

    @Override
    public void initOnTouchListener(View.OnTouchListener listener) {
        super.initOnTouchListener(listener);
        setViewOnTouchListener(mAdShortTitleTv, mIPImageView, mAdImageIcon);
    }

    @Override
    protected void initTitleAndSubtitle(QAdFeedBottomUiParams uiParams) {
        // 不走父类的初始化
    }

    @Override
    protected void onSkinChange(FeedViewSkinType newSkinType) {
        // Both colors and the IP image differ between dark and other skins, so both are reapplied
        // on every skin change.
        setThemeColor();
        setIPImageViewData();
    }

    @Override
    public void initLayoutType(QAdFeedBottomUiParams uiParams) {
        super.initLayoutType(uiParams);
        // This runs after the base layout setup, so the IP image size from uiParams is the last
        // size applied.
        updateIPImageViewParams(uiParams);

    }

    @Override
    protected void onDataSet(QAdBottomItem item) {
        super.onDataSet(item);
        setShortTitleTv(item);
    }

    private void setIPImageViewData() {
        // Without a bound item there is no URL to load, so the image keeps whatever it currently
        // shows.
        if (mIPImageView == null || getQAdItem() == null) {
            return;
        }
        FeedViewSkinType skinType = getSkinType();
        // DARK uses the dark-specific URL and any other skin uses the normal one. Both scale with
        // CENTER_INSIDE, so the whole icon fits inside the view without cropping.
        if (skinType == FeedViewSkinType.DARK) {
            mIPImageView.updateImageView(getQAdItem().getIpIconUrlDark(), ScalingUtils.ScaleType.CENTER_INSIDE, 0);
        } else {
            mIPImageView.updateImageView(getQAdItem().getIpIconUrl(), ScalingUtils.ScaleType.CENTER_INSIDE, 0);
        }
    }

    private void setShortTitleTv(QAdBottomItem item) {
        // Expects a non-null item; each bind replaces the text.
        if (mAdShortTitleTv == null) {
            return;
        }
        mAdShortTitleTv.setText(item.getShortTitle());
    }

    /**
     * 不同主题模式，使用不同的皮肤配色
     */
    private void setThemeColor() {
        // Without a theme config only the background falls back to DF_BG_COLOR, and the title
        // colors are left as they are.
        if (getStyleInfo() == null || getStyleInfo().theme_ui_config == null) {
            setBackgroundColor(DF_BG_COLOR);
            return;
        }
        final FeedViewSkinType mode = getSkinType();
        if (mode == FeedViewSkinType.DARK) {
            setDarkMode();
        } else {
            setDefaultMode();
        }
    }

    /**
     * 夜间模式下的主题色
     */
    private void setDarkMode() {
        setBackgroundColor(DARK_BG_COLOR);
        // 标题字体颜色
        mAdTitle.setTextColor(Color.WHITE);
        mAdShortTitleTv.setTextColor(Color.WHITE);
    }

    /**
     * 白天模式下的主题色
     */
    private void setDefaultMode() {
        setBackgroundColor(getBackgroundColor());
        // 标题字体颜色
        mAdTitle.setTextColor(ColorUtils.parseColor(getStyleInfo().theme_ui_config.action_bar_title_color, DF_TEXT_COLOR));
        // 短标题字体颜色
        mAdShortTitleTv.setTextColor(ColorUtils.parseColor(getStyleInfo().theme_ui_config.action_bar_short_title_color, DF_TEXT_COLOR));
    }

    /**
     * 配置的背景色叠加配置的透明度，未配置透明度时不透明
     */
    private int getBackgroundColor() {
        int backgroundColor = ColorUtils.parseColor(getStyleInfo().theme_ui_config.action_bar_background_color);
        // A parsed value of 0 counts as unconfigured and yields DF_BG_COLOR, so a configured color
        // that equals 0 also gets the default.
        if (backgroundColor == 0) {
            return DF_BG_COLOR;
        } else {
            Float alpha = getStyleInfo().theme_ui_config.action_bar_background_alpha;
            if (alpha == null) {
                alpha = 1.0f;
            }
            // Only the RGB of the configured color is kept, and the alpha comes from the config.
            // For example, alpha 0.5 gives (int) 127.5 = 127, and a missing alpha gives 255, which
            // is opaque.
            return Color.argb((int) (alpha * 255), Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
        }
    }

    private void updateIPImageViewParams(QAdFeedBottomUiParams uiParams) {
        if (mIPImageView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mIPImageView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // uiParams must be non-null. Only positive sizes override the layout, and 0 or negative
        // keeps the current value; for example, height 0 with width 48 changes only the width.
        if (uiParams.getIpImageHeight() > 0) {
            layoutParams.height = uiParams.getIpImageHeight();
        }
        if (uiParams.getIpImageWidth() > 0) {
            layoutParams.width = uiParams.getIpImageWidth();
        }
        mIPImageView.setLayoutParams(layoutParams);
    }

}
