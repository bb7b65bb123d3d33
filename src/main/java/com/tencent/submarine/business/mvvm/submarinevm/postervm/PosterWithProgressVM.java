/*
 * Extends the vertical poster view model for cells that show a progress bar and an optional
 * invalid state. Both flags come from boolean entries in the adapter extras. A different layout is
 * pre-inflated, the width comes from the container width and block style with a fixed 2/9 ratio,
 * and an optional tag image URL is read from the block's extra data.
 */
package com.tencent.submarine.business.mvvm.submarinevm.postervm;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.modules.adapter_architecture.SimpleExtraMap;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.qqlive.protocol.pb.BlockExtraDataKey;
import com.tencent.qqlive.protocol.pb.ImageTagText;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteBlockStyleType;
import com.tencent.qqlive.recycler.layout.section.flow.impl.Fraction;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.basic.component.ui.asyntools.AsyncInflateManager;
import com.tencent.submarine.basic.component.ui.asyntools.AsyncInflateSoftReferenceItem;
import com.tencent.submarine.basic.component.ui.asyntools.AsyncInflateUtils;
import com.tencent.submarine.basic.mvvm.style.StyleConfigPool;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.submarine.business.mvvm.submarineview.inflate.PosterLeftPicProgressViewProducer;

/**
 * 带进度的海报VM
 */
public class PosterWithProgressVM extends PosterVerticalPicTileVM {
    /**
     * 是否显示进度
     */
    protected boolean isShowProgress;
    /**
     * 是否显示失效状态
     */
    protected boolean isSupportInvalid;
    /**
     * 进度条的进度
     */
    protected float progress;
    /**
     * 外部传入的数据
     */
    protected final Block data;
    /**
     * 外部Extra对象
     */
    protected SimpleExtraMap adapterExtras;


    /**
     * The parent constructor runs bindFields, which calls the overridden asyncInflate, before data
     * and the flags below are set. That override reads none of them.
     */
    public PosterWithProgressVM(AdapterContext adapterContext, Block data) {
        super(adapterContext, data);
        getAdapterExtras(adapterContext);
        this.data = data;
    }

    private void getAdapterExtras(AdapterContext adapterContext) {
        if (adapterContext != null) {
            adapterExtras = adapterContext.getExtra();
        }
        if (adapterExtras != null) {
            // Both flags stay false when there is no adapter context or extras map.
            isShowProgress = adapterExtras.getBool("POSTER_SHOW_PROGRESS");
            isSupportInvalid = adapterExtras.getBool("POSTER_SUPPORT_INVALID");
        }
    }

    @Override
    protected void asyncInflate() {
        // Same pre-inflation as the parent, but for the progress layout, with up to 10 cached
        // copies.
        AsyncInflateManager.getInstance()
                .asyncInflateViews(AsyncInflateUtils.getContextByVM(this),
                        new AsyncInflateSoftReferenceItem.AsyncInflateSoftReferenceItemBuilder()
                                .setMaxCacheSize(10)
                                .setLayoutResId(R.layout.cell_poster_left_pic_progress_view)
                                .setInflateProducer(new PosterLeftPicProgressViewProducer())
                                .build());
    }

    @Override
    public float getCurrentWidth() {
        // A container width of 0 or less gives a default of 140dp.
        int rowWidth = getContainerWidth();

        if (rowWidth <= 0) {
            // 默认宽度
            return AppUIUtils.dip2px(140);
        }

        if (PBParseUtils.read(data.block_style_type) ==
                SubmarineFavoriteBlockStyleType.SUBMARINE_FAVORITE_BLOCK_STYLE_TYPE_HORIZONTAL.getValue()) {
            // 横排，宽占满
            return rowWidth;
        }

        // 按比例计算宽度
        return rowWidth * getCurrentRatio().getNumerator() / getCurrentRatio().getDenominator();
    }

    @Override
    public Fraction getCurrentRatio() {
        // A fixed two of nine spans, so any "feed_list_ratio" in the adapter extras is ignored
        // here.
        return StyleConfigPool.spanRatio(2, 9);
    }

    /**
     * 是否显示进度
     */
    public boolean isShowProgress() {
        return isShowProgress;
    }

    /**
     * 是否显示失效状态
     */
    public boolean isSupportInvalidState() {
        return isSupportInvalid;
    }

    /**
     * Returns the value of the protected progress field. Nothing in this class assigns it, so it
     * stays 0 unless a subclass sets it.
     */
    public float getProgress() {
        return progress;
    }

    /**
     * 获取不规则标签图片地址
     *
     * @return 图标图片地址
     */
    public String getTagImageUrl() {
        ImageTagText tagText = null;
        // The tag is parsed only when the block's extra data holds an entry under the image-tag
        // key. Otherwise, or if parsing fails, the method returns "".
        if (data.extra_data != null && data.extra_data.data != null && data.extra_data.data.containsKey(BlockExtraDataKey.BLOCK_EXTRA_DATA_KEY_IMAGE_TAG_TEXT.getValue())) {
            tagText = PBParseUtils.parseAnyData(ImageTagText.class, data.extra_data.data.get(BlockExtraDataKey.BLOCK_EXTRA_DATA_KEY_IMAGE_TAG_TEXT.getValue()));
        }
        return tagText != null ? tagText.img_url : "";
    }
}
