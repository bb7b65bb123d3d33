/*
 * Renders one image card of the cycle carousel: a poster image, a title, a subtitle and a
 * round-cornered header icon, with a mask view whose alpha the parent carousel sets to dim cards
 * behind the front one. bindData fills the views from the item's image poster and tags each
 * clickable view with the item info and its position. The base class click listener can then work
 * out which card was tapped. The layout is inflated and the views are looked up from the
 * constructor, so every later call assumes those fields are set. This card never plays video, and
 * setData from the generic item interface does nothing.
 */
package com.tencent.qqlive.qaduikit.cycle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.protocol.pb.AdFeedCycleCardPosterItemInfo;
import com.tencent.qqlive.protocol.pb.AdFeedHeaderInfo;
import com.tencent.qqlive.protocol.pb.AdFeedImagePoster;
import com.tencent.qqlive.protocol.pb.AdPoster;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.cycle.ICycleCardItemView;
import com.tencent.qqlive.qaduikit.feed.model.IQAdItem;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedBaseUI;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;

import java.util.List;


public class ImageCycleCardItemView extends QAdFeedBaseUI implements ICycleCardItemView {

    // 卡片圆角
    protected static int CARD_RADIUS = QAdUIUtils.dip2px(8);
    // 广告头像圆角
    protected static int AD_HEAD_RADIUS = QAdUIUtils.dip2px(6);
    protected TXImageView mADHeadImageIcon;
    protected ImageView mADTag;
    protected TextView mADTitle;
    protected TextView mADSubTitle;
    protected TXImageView mImagePoster;
    protected View mAdMoreIcon;
    protected View mMaskView;
    /**
     * Last item passed to bindData, kept even when it is null, and used to skip rebinding the same
     * instance.
     */
    protected AdFeedCycleCardPosterItemInfo mCardItemInfo;

    public ImageCycleCardItemView(Context context) {
        this(context, null);
    }

    public ImageCycleCardItemView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public ImageCycleCardItemView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initView(context);
    }

    @Override
    public void updateMaskAlpha(float alpha) {
        mMaskView.setAlpha(alpha);
    }

    @Override
    public void bindData(AdFeedCycleCardPosterItemInfo data, int position, List<AdFeedCycleCardPosterItemInfo> itemList) {
        // This is a reference check, so binding an equal but different object still refreshes the
        // views.
        if (data == mCardItemInfo) {
            return;
        }
        mCardItemInfo = data;
        // Storing the item before this check means a later call with the same incomplete item also
        // returns early at the reference check.
        if (mCardItemInfo == null || mCardItemInfo.image_poster == null
                || mCardItemInfo.image_poster.poster == null) {
            return;
        }
        mImagePoster.updateImageView(mCardItemInfo.image_poster.poster.image_url, R.drawable.qad_photo_default_bkg);
        mADTitle.setText(mCardItemInfo.image_poster.poster.title);
        mADSubTitle.setText(mCardItemInfo.image_poster.poster.sub_title);
        AdFeedHeaderInfo info = mCardItemInfo.image_poster.image_header_info;
        if (info != null) {
            mADHeadImageIcon.updateImageView(info.icon_url, 0);
        }
        // The same five views made clickable in initFeedClickListener get the item and its
        // position as tags.
        setPosterItemTag(position, data, mADTitle, mADSubTitle, mImagePoster, mAdMoreIcon, mADHeadImageIcon);
    }

    @Override
    public void updateViewSize(int width, int height) {
        // Existing params are reused so that any margins or subclass fields the parent set are
        // kept, and only width and height change.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /**
     * This is read from the constructor through initView, so an override runs before any subclass
     * fields are initialised.
     */
    protected int getLayoutResourceId() {
        return R.layout.qad_cycle_image_carousel_item_card;
    }

    /**
     * The layout is inflated into this view itself, and findViewById then resolves children of
     * that inflated layout.
     */
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this);
        mMaskView = findViewById(R.id.mask_view);
        mADHeadImageIcon = findViewById(R.id.ad_bottom_image_icon);
        mADTitle = findViewById(R.id.feed_ad_title);
        mADSubTitle = findViewById(R.id.feed_ad_subtitle);
        mADTag = findViewById(R.id.ad_tag_in_poster);
        mImagePoster = findViewById(R.id.ad_img);
        mAdMoreIcon = findViewById(R.id.ad_tag_in_poster); //点击
        setRadius(CARD_RADIUS);
        mADHeadImageIcon.setImageShape(TXImageView.TXImageShape.ROUND_CORNER);
        mADHeadImageIcon.setCornersRadius(AD_HEAD_RADIUS);
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener feedClickListener) {
        super.initFeedClickListener(feedClickListener);
        // The listener reaches the base class first, and then these five views are wired to it.
        setViewOnClickListener(mADTitle, mADSubTitle, mImagePoster, mAdMoreIcon, mADHeadImageIcon);
    }

    @Override
    public void onItemSelect(boolean isSelect) {
    }

    @Override
    public boolean canVideoPlay() {
        return false;
    }

    @Override
    public void updatePlayerParam() {
        ICycleCardItemView.super.updatePlayerParam();
    }

    /**
     * With varargs a null array only comes from an explicit null argument; each view gets two
     * tags, the item info under TAG_ACTION_MAP and the position under TAG_AD_SEQUENCE.
     */
    protected void setPosterItemTag(int sequence, AdFeedCycleCardPosterItemInfo itemInfo, View... view) {
        if (view == null) {
            return;
        }
        for (View itemView : view) {
            itemView.setTag(TAG_ACTION_MAP, itemInfo);
            itemView.setTag(TAG_AD_SEQUENCE, sequence);
        }

    }

    @Override
    public void setData(IQAdItem data) {
        // 不支持
    }
}
