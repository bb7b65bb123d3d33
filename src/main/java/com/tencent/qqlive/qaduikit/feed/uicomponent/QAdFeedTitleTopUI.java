package com.tencent.qqlive.qaduikit.feed.uicomponent;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdBottomItem;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedTopUiParams;
import com.tencent.qqlive.utils.ColorUtils;

/**
 * The title above a feed ad card's poster: the ad's title, in the item's IP theme colour when it has one.
 */
public class QAdFeedTitleTopUI extends QAdFeedBaseUI<QAdBottomItem, QAdFeedTopUiParams> {
    protected TextView mAdTopTitleView;
    protected QAdBottomItem mItem;

    public QAdFeedTitleTopUI(Context context) {
        this(context, null);
    }

    public QAdFeedTitleTopUI(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QAdFeedTitleTopUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.qad_feed_out_roll_title, this);
        mAdTopTitleView = findViewById(R.id.pure_ed_content_title);
    }

    @Override
    protected void onDataSet(QAdBottomItem data) {
        mItem = data;
        mAdTopTitleView.setText(data == null ? "" : data.title);
        updateIpThemeColor();
    }

    /** Gives the title the item's IP theme colour; false when the item has none. */
    protected boolean updateIpThemeColor() {
        if (mItem == null || TextUtils.isEmpty(mItem.getIpThemeColor())) {
            return false;
        }
        mAdTopTitleView.setTextColor(ColorUtils.parseColor(mItem.getIpThemeColor()));
        return true;
    }

    /** Theme 2 (the IP feed's dark theme) turns the title light; others keep its colour. */
    public void updateTheme(int isIpFeedTheme) {
        if (isIpFeedTheme == 2) {
            mAdTopTitleView.setTextColor(ColorUtils.getColor(R.color.skin_c1_dark));
        }
    }
}
