/*
 * Builds and holds the per-area UI parameter objects (feed, top, poster, bottom, remarketing, mask
 * end, out-roll, tag) that describe how one ad feed card is laid out. init first reads the scene
 * and a version flag from AdConfigLayoutParams, then calls the area hooks in a fixed order. The
 * hooks are empty here and overridden by subclasses. After the hooks, init pushes the style and
 * the final version flag into the bottom and mask-end objects. The getters return null for any
 * area a subclass never builds. setAspectRatio recomputes the poster height from the poster width,
 * so it only has an effect once poster params exist.
 */
package com.tencent.qqlive.qaduikit.feed.uiconfig;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qaduikit.feed.constants.QAdFeedUIHelper;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBottomUiParams;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedOutRollUiParams;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedPosterUiParams;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedRemarktingUiParams;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedTagUiParams;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedTopUiParams;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedUiParams;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdMaskEndUiParams;

public class FeedBaseLayoutConfig implements IFeedLayoutConfig {

    /**
     * Poster corner radius in dp. Subclasses convert it to pixels themselves, for example with
     * QAdUIUtils.dpToPx.
     */
    static final int POSTER_ROUND_RADIUS = 4;

    Context mContext;

    private int mAdFeedStyle;

    private int mAdFeedDataType;
    /**
     * These params fields are package-private so subclass hooks can assign them directly. Each one
     * stays null until its hook creates it.
     */
    QAdFeedTopUiParams mQAdTopUiParams;
    QAdFeedPosterUiParams mQAdPosterUiParams;
    QAdFeedBottomUiParams mQAdBottomUiParams;
    QAdFeedUiParams mQAdFeedUiParams;
    QAdFeedRemarktingUiParams mQAdFeedRemarktingUiParams;
    QAdFeedOutRollUiParams mQAdOutRollUiParams;

    private int mUiSizeType;
    QAdMaskEndUiParams mQAdMaskEndUiParams;
    QAdFeedTagUiParams mQAdFeedTagUiParams;
    /**
     * Stays at the unknown scene unless init receives non-null params.
     */
    protected AdFeedScene mAdFeedScene = AdFeedScene.AD_FEED_SCENE_UNKNOWN;

    private boolean isSecondaryPage;

    // 卡片宽度
    private int mCellWidth;

    /**
     * cell_width is only stored here. It is read later by hooks and overrides that size sub-views,
     * so setCellWidth has to run before init for the new value to be used.
     */
    public FeedBaseLayoutConfig(Context context, int adFeedStyle, int adFeedDataType,
                                int uiSizeType, int cell_width, boolean isSecondary) {
        mContext = context;
        mAdFeedStyle = adFeedStyle;
        mUiSizeType = uiSizeType;
        mAdFeedDataType = adFeedDataType;
        mCellWidth = cell_width;
        isSecondaryPage = isSecondary;
    }

    /**
     * Leaves the context null and the data type and cell width at 0. It is reachable only through
     * forPreload.
     */
    private FeedBaseLayoutConfig(int adFeedStyle, int uiSizeType) {
        mAdFeedStyle = adFeedStyle;
        mUiSizeType = uiSizeType;
    }

    public static FeedBaseLayoutConfig forPreload(int adFeedStyle, int uiSizeType) {
        return new FeedBaseLayoutConfig(adFeedStyle, uiSizeType);
    }

    @Override
    public int getAdFeedDataType() {
        return mAdFeedDataType;
    }
    /**
     * A value of 0 means no ratio has been set. resetQAdPosterHeight ignores any ratio below
     * 0.0001, which includes 0 and negative values.
     */
    float mAspectRatio = 0.f;

    private boolean isNineVersionUI = false;


    /**
     * The copy gets no context and no area params except mask end. Mask end is rebuilt as a fresh
     * object carrying only the new-end-mask flag, so the preload config never shares the source's
     * mutable params object.
     */
    @Override
    @NonNull
    public FeedBaseLayoutConfig buildNewConfigForPreload() {
        FeedBaseLayoutConfig newConfig = FeedBaseLayoutConfig.forPreload(mAdFeedStyle, mUiSizeType);
        newConfig.mAdFeedDataType = mAdFeedDataType;
        if (mQAdMaskEndUiParams != null) {
            newConfig.mQAdMaskEndUiParams = new QAdMaskEndUiParams();
            // 赋一下是否是新端蒙层
            newConfig.mQAdMaskEndUiParams.setShowNewEndMask(mQAdMaskEndUiParams.isShowNewEndMask());
        }
        return newConfig;
    }

    @Override
    public AdFeedScene getAdFeedSceneType() {
        return mAdFeedScene;
    }

    @Override
    public QAdFeedTopUiParams getTopUIParams() {
        return mQAdTopUiParams;
    }

    @Override
    public QAdFeedUiParams getFeedUIParams() {
        return mQAdFeedUiParams;
    }

    @Override
    public QAdFeedBottomUiParams getBottomUIParams() {
        return mQAdBottomUiParams;
    }

    @Override
    public QAdFeedPosterUiParams getPosterUIParams() {
        return mQAdPosterUiParams;
    }

    @Override
    public QAdFeedTagUiParams getTagUiParams() {
        return mQAdFeedTagUiParams;
    }

    @Override
    public QAdFeedRemarktingUiParams getRemarktingUIParams() {
        return mQAdFeedRemarktingUiParams;
    }

    @Override
    public QAdFeedOutRollUiParams getOutRollUiParams() {
        return mQAdOutRollUiParams;
    }

    @Override
    public int getAdFeedType() {
        return mAdFeedStyle;
    }

    @Override
    public int getUiSizeType() {
        return mUiSizeType;
    }

    /**
     * init never calls resetQAdPosterHeight itself. A ratio set before the poster params exist is
     * stored, but the poster height is left untouched until this is called again.
     */
    @Override
    public void setAspectRatio(float ratio) {
        mAspectRatio = ratio;
        resetQAdPosterHeight();
    }

    public void setSecondaryPage(boolean secondaryPage) {
        isSecondaryPage = secondaryPage;
    }

    public void setCellWidth(int cellWidth) {
        mCellWidth = cellWidth;
    }

    /**
     * 各区域UI参数初始化，由每种ui类型自己实现，基类不实现
     */
    void initFeedUIParams() {

    }

    void initBottomUIParams() {

    }

    void initPosterUIParams() {

    }

    void initTopUIParams() {

    }

    void initRemarktingUIParams() {

    }

    void initMaskEndUIParams() {

    }

    void initTagUiParams() {

    }

    void initOutRollUIParams() {

    }

    /**
     * The order matters. Hooks run before the style-46 override below, so a hook that reads
     * isNineVersionUI() only sees the value taken from params. The mask-end style is applied right
     * after its hook and before the later hooks run.
     */
    @Override
    public void init(AdConfigLayoutParams params) {
        if (params != null) {
            isNineVersionUI = params.isNineVersion();
            mAdFeedScene = params.getAdFeedScene();
        }
        initFeedUIParams();
        initTopUIParams();
        initPosterUIParams();
        initBottomUIParams();
        initRemarktingUIParams();
        initMaskEndUIParams();
        if (mQAdMaskEndUiParams != null) {
            mQAdMaskEndUiParams.setAdFeedStyle(mAdFeedStyle);
        }
        initOutRollUIParams();
        initTagUiParams();
        // Switches on the nine-version UI but never switches it off. In these scenes, a true value
        // from params still stands for styles other than 46.
        if (params != null && (params.getAdFeedScene() == AdFeedScene.AD_FEED_USER_CENTER || params.getAdFeedScene() == AdFeedScene.AD_FEED_USER_CENTER_DOWNLOAD_PAGE)) {
            // 个人中心页面下该广告样式使用新的UI样式
            if (mAdFeedStyle == 46) {
                isNineVersionUI = true;
            }
        }
        // The flag is pushed last so that the bottom and mask-end params receive the final value,
        // including the style-46 override.
        if (mQAdBottomUiParams != null) {
            mQAdBottomUiParams.setIsNineVersion(isNineVersionUI);
        }
        if (mQAdMaskEndUiParams != null) {
            mQAdMaskEndUiParams.setIsNineVersion(isNineVersionUI);
        }
    }

    @Override
    public boolean isNineVersionUI() {
        return isNineVersionUI;
    }

    // 重新设置海报图高度
    void resetQAdPosterHeight() {
        // Example: with a ratio of 0 the method returns at once and whatever height the poster
        // hook set is kept. Otherwise the height comes from QAdFeedUIHelper.handlePosterHight
        // using the current poster width, style and size type, so the width must already be set.
        if (mAspectRatio < 0.0001f) {
            return;
        }
        if (mQAdPosterUiParams != null) {
            int width = mQAdPosterUiParams.getWidth();
            final int adFeedStyle = getAdFeedType();
            final int uiSizeType = getUiSizeType();
            final int height = QAdFeedUIHelper.handlePosterHight(width,
                    adFeedStyle, uiSizeType, mAspectRatio);
            mQAdPosterUiParams.setHeight(height);

        }
    }

    public int getCellWidth() {
        return mCellWidth;
    }

    public boolean isSecondaryPage() {
        return isSecondaryPage;
    }
}
