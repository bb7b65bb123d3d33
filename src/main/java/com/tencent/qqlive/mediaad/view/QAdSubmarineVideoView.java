/*
 * Inflates the submarine ad layout into this view, binds its detail, volume, countdown and
 * download-guide children to inherited fields, and only then runs the base initialization. Several
 * base hooks are switched off here: the volume drag view, free-flow icon and DSP text view are
 * returned as null, and the max-view and layout-param callbacks do nothing. When the ad item has a
 * download channel with a privacy agreement URL, one of three five-element controllers is chosen
 * by the portrait or landscape optimize checks and shown. Two helpers move a player view found in
 * a given parent, posting that work to the UI thread.
 */
package com.tencent.qqlive.mediaad.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.mediaad.view.preroll.QAdBaseCountDownView;
import com.tencent.qqlive.mediaad.view.preroll.QAdBaseVideoAdDetailView;
import com.tencent.qqlive.mediaad.view.preroll.QAdBaseVolumeDragView;
import com.tencent.qqlive.mediaad.view.preroll.downloadguide.BannerAdUIParam;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoPoster;
import com.tencent.qqlive.ona.protocol.jce.AppDownloadChannelInfo;
import com.tencent.qqlive.qadcommon.fiveelement.SubmarineFiveElementController;
import com.tencent.qqlive.qadcommon.fiveelement.SubmarineFiveElementLandscapeVideoControllerOptimize;
import com.tencent.qqlive.qadcommon.fiveelement.SubmarineFiveElementPortraitVideoControllerOptimize;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.util.QADInsideDataHelper;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 下潜广告视图
 *
 */
public class QAdSubmarineVideoView extends QAdBaseVideoView {

    private static final String TAG = "QAdSubmarineVideoView";

    public QAdSubmarineVideoView(Context context) {
        super(context);
    }

    public QAdSubmarineVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        setId(R.id.qad_video_view);

        // The layout comes from the overridable getLayout, and it must be inflated before the
        // findViewById calls below; the base initView runs last, after these fields are set.
        FrameLayout.inflate(context, getLayout(), this);
        mContext = context;

        initRightBottomView();
        initCountDownView();

        initDownloadGuideView();

        super.initView(context);
    }

    public void initDownloadGuideView() {
        mAdGuideLayout = (ViewGroup) findViewById(R.id.ad_download_guide_layout);
    }

    /**
     * Subclasses replace this layout, and a replacement must keep the ids looked up in the init
     * methods, or those fields end up null.
     */
    protected int getLayout() {
        return R.layout.submarine_ad_view;
    }

    @Override
    protected QAdBaseVolumeDragView getQAdVolumeDragView() {
        // Returns null, so this view supplies no volume drag control.
        return null;
    }

    @Override
    protected ImageView getFreeFlowIV() {
        return null;
    }

    private void initCountDownView() {
        mRightToplayout = findViewById(R.id.right_top_layout);

        // The cast fails if the layout's ad_countdown view is not a QAdBaseCountDownView.
        mCountDownUI = (QAdBaseCountDownView) findViewById(R.id.ad_countdown);
    }

    private void initRightBottomView() {
        mDetailLayout = (FrameLayout) findViewById(R.id.detail_layout);
        mDetailView = (QAdBaseVideoAdDetailView) findViewById(R.id.ad_detailview);

        mRightBottomLayout = findViewById(R.id.bottom_right_layout);

        mVolumeLayout = findViewById(R.id.volume_layout);
        mImgVolume = (ImageView) findViewById(R.id.ad_volume_img);
    }

    @Override
    public void refreshRightBottomLayoutParams(int style, MarginLayoutParams lp) {
    }

    @Override
    public void refreshRightTopLayoutParams(int style, MarginLayoutParams lp) {
    }

    @Override
    public void handlerMaxViewCountDownUpdate(int count) {

    }

    @Override
    public void handlerMaxViewShow(QAdVideoViewForMaxViewListener maxViewListener) {
        // donothing
    }

    @Override
    public void handlerMaxViewScaleAnim(long delay) {

    }

    @Override
    public void onClickListener(View v) {

    }

    @Override
    public boolean isMuteControl() {
        return false;
    }

    @Override
    protected void checkShowDownloadFiveElement() {
        super.checkShowDownloadFiveElement();
        // Any missing link in the item, poster or channel chain means no controller is created
        // here, beyond whatever the base call did.
        if (mAdItem == null || mAdItem.videoPoster == null || mAdItem.videoPoster.downloadChannelInfo == null) {
            return;
        }

        AppDownloadChannelInfo downloadChannelInfo = mAdItem.videoPoster.downloadChannelInfo;
        if (TextUtils.isEmpty(downloadChannelInfo.privacyAgreementUrl)) {
            // 没有隐私协议url，不展示five element
            return ;
        }

        // The portrait check runs first, so an item that matches both optimize checks gets the
        // portrait controller; an item that matches neither gets the plain controller.
        if (QADInsideDataHelper.isSubmarineForPortraitOptimize(mAdItem)) {
            mFiveElementController = new SubmarineFiveElementPortraitVideoControllerOptimize(this, downloadChannelInfo);
        }
        else if (QADInsideDataHelper.isSubmarineForLandscapeOptimize(mAdItem)) {
            mFiveElementController = new SubmarineFiveElementLandscapeVideoControllerOptimize(this, downloadChannelInfo);
        }
        else {
            mFiveElementController = new SubmarineFiveElementController(this, downloadChannelInfo);
        }

        // The controller is kept in mFiveElementController, and a new one replaces it on each call
        // that passes the checks above.
        mFiveElementController.show();
    }

    @Override
    public int getVolumeDrawable(float volume) {
        // Zero or a negative volume picks the mute icon, so 0.0 is mute and 0.3 shows sound.
        if (volume <= 0) {
            return R.drawable.ad_sound_mute_submarine;
        } else {
            return R.drawable.ad_sound_submarine;
        }
    }

    /**
     * 重置播放器layout的右边距
     * @param parent 盒子
     */
    public void resetPlayerMarginRight(ViewGroup parent) {
        // When the global portrait optimize style is on, the player is centred horizontally
        // instead of being given a right margin.
        if (QADInsideDataHelper.isUseOptimizeStyleForPortrait()) {
            resetToOriginLayout(parent);
            return ;
        }

        // The layout change is posted to the UI thread, so callers on any thread may use this;
        // nothing happens if no player view is found in the parent.
        QAdThreadManager.INSTANCE.execOnUiThread(() -> {
            View playerView = getPlayerView(parent);
            if (null == playerView) {
                return ;
            }

            // A fixed right margin taken from the banner UI constants.
            int bottomMargin = BannerAdUIParam.PORTRAIT_BANNER_MARGIN_RIGHT;
            QAdLog.i(TAG, "resetPlayerLeftIfNeed, marginRight + " + bottomMargin);

            QAdUIUtils.refreshViewRightMargin(playerView, bottomMargin);
        });
    }

    /**
     * 重置位置回到原始位置
     * @param parent 盒子
     */
    public void resetToOriginLayout(ViewGroup parent) {
        // Centres the player view horizontally on the UI thread, and does nothing if the parent
        // holds no player view.
        QAdThreadManager.INSTANCE.execOnUiThread(() -> {
            View playerView = getPlayerView(parent);
            if (null == playerView) {
                return ;
            }

            QAdLog.i(TAG, "resetToOriginLayout real");
            QAdUIUtils.refreshViewToCenterHorizontal(playerView);
        });
    }

    @Override
    protected void updateCountDownUI() {
        super.updateCountDownUI();
    }

    @Override
    protected TextView getDspTxView() {
        return null;
    }
}
