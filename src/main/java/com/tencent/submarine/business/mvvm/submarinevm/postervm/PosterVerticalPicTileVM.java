/*
 * Builds the view model for a vertical poster cell. bindFields parses the Poster payload, starts
 * pre-inflating the cell layout, and fills the ratio, titles, image and mark labels. getViewHeight
 * derives the cell width from the recycler width and the span ratio. It then adds a cover 7/5 as
 * tall as that width, a gap, the measured title height and a bottom padding. Clicks are tracked by
 * element id, and only the all, poster and title ids go on to run the block's operation map.
 */
package com.tencent.submarine.business.mvvm.submarinevm.postervm;

import android.os.Build;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringDef;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.modules.adaptive.AdaptiveUI;
import com.tencent.qqlive.modules.adaptive.UISizeType;
import com.tencent.qqlive.modules.utils.UVTextStyleUtils;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.qqlive.protocol.pb.Poster;
import com.tencent.qqlive.protocol.pb.submarine.SubmarinePosterBlockStyleType;
import com.tencent.qqlive.recycler.layout.section.flow.impl.Fraction;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.basic.component.ui.asyntools.AsyncInflateManager;
import com.tencent.submarine.basic.component.ui.asyntools.AsyncInflateSoftReferenceItem;
import com.tencent.submarine.basic.component.ui.asyntools.AsyncInflateUtils;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.mvvm.report.ElementReportInfo;
import com.tencent.submarine.basic.mvvm.style.StyleConfigPool;
import com.tencent.submarine.business.framework.ui.uvmark.UVMarkLabelUtils;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.submarine.business.mvvm.operation.OperationUtils;
import com.tencent.submarine.business.mvvm.submarinevm.FavoritePosterVM;
import com.tencent.submarine.business.mvvm.submarineview.inflate.PosterVerticalPicViewProducer;
import com.tencent.submarine.business.mvvm.utils.UIMeasureUtils;
import com.tencent.submarine.business.proxy.ISourcePageTracker;
import com.tencent.submarine.business.proxy.ProxyContainer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 竖版海报VM
 */
public class PosterVerticalPicTileVM extends BasePosterVM {

    private static final String TAG = "PBPosterVerticalPicTileVM";

    /**
     * 最大展示行数
     */
    private static final int MAX_TITLE_LINES = 2;
    /**
     * 主标题和副标题间距
     */
    protected static final int DISTANCE_BETWEEN_MAIN_AND_SUB_TITLE = 5;
    /**
     * cell 之间的间距
     */
    private static final int DISTANCE_BETWEEN_CELL = 16;
    /**
     * 图片和文字之间的距离
     */
    private static final int PIC_TEXT_DISTANCE = 8;
    /**
     * cell 底部 padding
     */
    private static final int CELL_BOTTOM_PADDING = 16;
    /**
     * 所有地方，包括子控件
     */
    public static final String ELEMENT_ID_ALL = "all";
    /**
     * cell 点击
     */
    public static final String ELEMENT_ID_CELL = "cell";
    /**
     * 海报区域
     */
    public static final String ELEMENT_ID_POSTER = "poster";
    /**
     * 标题区域
     */
    public static final String ELEMENT_ID_TITLE = "title";
    /**
     * 合集点击区域
     */
    public static final String ELEMENT_ID_COLLECTION = "video_set_card";

    protected static final int INVALID_VIEW_HEIGHT = -1;
    /**
     * Default span ratio of one in four. It is used only when the adapter extras hold no
     * "feed_list_ratio" entry.
     */
    private Fraction currentRatio = StyleConfigPool.spanRatio(1, 4);
    /**
     * Caches the widest recycler width seen so far. It is refreshed only while it is still 0 or
     * when the recycler has grown.
     */
    private int sumWidth = 0;
    /**
     * 海报的宽高比
     */
    protected float posterRatio = 0.f;
    public View.OnClickListener allClickListener = view -> {
        EventCollector.getInstance().onViewClickedBefore(view);
        onViewClick(view, ELEMENT_ID_POSTER);
        EventCollector.getInstance().onViewClicked(view);
    };

    /**
     * Source-only constraint that limits element-id parameters to the four listed strings.
     */
    @StringDef({ELEMENT_ID_ALL, ELEMENT_ID_CELL, ELEMENT_ID_POSTER, ELEMENT_ID_TITLE})
    @Retention(RetentionPolicy.SOURCE)
    protected @interface ElementId {
    }

    public PosterVerticalPicTileVM(AdapterContext adapterContext, Block block) {
        super(block, adapterContext);
        bindFields(block);
    }

    public static int getCellMarginInset() {
        return AppUIUtils.dip2px(16);
    }

    /**
     * 异步加载View
     */
    protected void asyncInflate() {
        // Pre-inflates the vertical cell layout, keeping up to 8 cached copies for the context
        // resolved from this view model. Subclasses override this to swap in their own layout.
        AsyncInflateManager.getInstance()
                .asyncInflateViews(AsyncInflateUtils.getContextByVM(this),
                        new AsyncInflateSoftReferenceItem.AsyncInflateSoftReferenceItemBuilder()
                                .setMaxCacheSize(8)
                                .setLayoutResId(R.layout.cell_poster_vertical_view)
                                .setInflateProducer(new PosterVerticalPicViewProducer())
                                .build());
    }

    @Override
    public UISizeType getActivityUISizeType() {
        // Falls back to REGULAR when isRecyclerViewEmpty reports true. Otherwise it asks
        // AdaptiveUI for the size type of the adapter's recycler view.
        return isRecyclerViewEmpty() ? UISizeType.REGULAR : AdaptiveUI.getCurUISizeType(getAdapterContext().getAdapter().getRecyclerView());
    }

    @Override
    protected void bindFields(Block block) {
        Poster poster = PBParseUtils.parseAnyData(Poster.class, block.data);
        if (poster == null) {
            return;
        }
        // Inflation starts only after a Poster payload has parsed. A block without one binds
        // nothing at all.
        asyncInflate();
        // A missing or non-positive ratio stays 0 here and is replaced by the default in
        // getPosterRatio.
        posterRatio = PBParseUtils.read(poster.picture_ratio);
        parseTitle(poster);
        imageUrlField.setValue(poster.image_url);
        markLabelField.setValue(UVMarkLabelUtils.convertMarkLabel(block));
    }

    /**
     * When only the subtitle is present, it is promoted to the title and the subtitle is cleared.
     * In every other case both values are copied as they are. As a result, an empty title after
     * this step means both were empty.
     */
    protected void parseTitle(Poster poster) {
        if (Utils.isEmpty(poster.title) && !Utils.isEmpty(poster.sub_title)) {
            titleField.setValue(poster.sub_title);
            subTitleField.setValue("");
        } else {
            titleField.setValue(poster.title);
            subTitleField.setValue(poster.sub_title);
        }
    }

    @Override
    public ElementReportInfo getElementReportInfo(String elementId) {
        return new ElementReportInfo();
    }

    @Override
    protected void onViewClick(View view, String elementId) {
        QQLiveLog.i(TAG, "onViewClick:elementId=" + elementId);
        // A click on "all" is tracked as a cell click. Every other id is tracked under its own
        // name.
        if (ELEMENT_ID_ALL.equals(elementId)) {
            ProxyContainer.get(ISourcePageTracker.class).trackElement(ELEMENT_ID_CELL);
        } else {
            ProxyContainer.get(ISourcePageTracker.class).trackElement(elementId);
        }
        // The cell and collection ids are tracked but run no operation.
        if (ELEMENT_ID_ALL.equals(elementId)
                || ELEMENT_ID_POSTER.equals(elementId)
                || ELEMENT_ID_TITLE.equals(elementId)) {
            HashMap<String, String> params = new HashMap<>(1);
            if (this instanceof FavoritePosterVM) {
                params.put("feeds_play_error_from", "collect");
            }
            Map<String, String> reportMap = getData() != null ? getData().report_dict : null;
            QQLiveLog.i(TAG, "onViewClick playSource: "
                    + (reportMap != null ? reportMap.get("feeds_play_source") : "")
                    + ", " + getClass().getSimpleName()
                    + ", params: " + params.get("feeds_play_error_from"));
            // Runs against the top activity on the stack rather than the view's context, passing
            // the optional error-source parameter and the default result listener.
            OperationUtils.execute(LifeCycleModule.getTopStackActivity(), view, OperationUtils.OPERATION_ALL_MAP_KEY,
                    getData().operation_map, params, OperationUtils.DEFAULT_OPERATION_RESULT_LISTENER);
        }
    }

    @Override
    public Map<String, String> getCellReportMap() {
        return getData().report_dict;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected int getTitleAreaHeight(float width, UISizeType uiSizeType) {
        // Title without a subtitle: the text is measured with the t16 style at the given width,
        // capped at two lines. If that style is missing, the height is invalid.
        if (!Utils.isEmpty(titleField.getValue()) && Utils.isEmpty(subTitleField.getValue())) {
            UVTextStyleUtils.StyleInfo subTitleStyle = UVTextStyleUtils.getTextStyle("t16", uiSizeType);
            if (subTitleStyle == null) {
                return INVALID_VIEW_HEIGHT;
            }
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(AppUIUtils.dip2px(subTitleStyle.getTextSize()));
            int lineSpace = AppUIUtils.dip2px(subTitleStyle.getLineSpacing());
            return UIMeasureUtils.calculateTextHeight((int) width, titleField.getValue(), textPaint, lineSpace, MAX_TITLE_LINES);
        }

        // Title with a subtitle: a fixed one line each plus the gap. At a density of 2 this is 38
        // + 36 + 10 = 84 px.
        if (!Utils.isEmpty(titleField.getValue()) && !Utils.isEmpty(subTitleField.getValue())) {
            // 主标题和副标题各一行
            int titleLineHeight = (int) (AppUIUtils.dip2px(19) + AppUIUtils.dip2px(18) + AppUIUtils.dip2px(DISTANCE_BETWEEN_MAIN_AND_SUB_TITLE));
            return titleLineHeight;
        }

        // Reached only when the title is empty. After parseTitle, that means both texts were
        // empty.
        return INVALID_VIEW_HEIGHT;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public int getViewHeight() {
        UISizeType uiSizeType = getActivityUISizeType();
        float width = getCurrentWidth();
        float titleWidth = width - getTitleHorizontalPadding() * 2;
        // If the horizontal padding on both sides uses up the whole width, the full cell width is
        // measured instead.
        int titleViewHeight = getTitleAreaHeight(titleWidth <= 0 ? width : titleWidth, uiSizeType);
        if (titleViewHeight == INVALID_VIEW_HEIGHT) {
            // An unmeasurable title yields -2, the value of Android's WRAP_CONTENT constant, not
            // INVALID_VIEW_HEIGHT.
            return -2;
        }
        // For a 300 px width, the cover is 420 px. The 8dp gap, the title height and the 16dp
        // bottom padding are added to that.
        return (int) (width * 7.0F / 5.0F +                     // 封面高度
                AppUIUtils.dip2px(PIC_TEXT_DISTANCE) +  // 封面与标题间距
                titleViewHeight +                       // 标题高度
                AppUIUtils.dip2px(CELL_BOTTOM_PADDING));
    }

    public Fraction getCurrentRatio() {
        Map<?, ?> extraMap = getAdapterContext().getExtra();
        // A "feed_list_ratio" entry in the adapter extras overrides the default, and its value is
        // cast to Fraction.
        if (extraMap != null && extraMap.size() > 0) {
            Fraction fraction = (Fraction) extraMap.get("feed_list_ratio");
            if (fraction != null) {
                return fraction;
            }
        }
        return currentRatio;
    }

    public float getCurrentWidth() {
        // The width is split into denominator columns with 16dp gaps between them. For 1080 px, a
        // denominator of 4 and 48 px gaps: (1080 − 3 × 48) / 4 = 234.
        if (sumWidth == 0 || getRecyclerView().getWidth() > sumWidth) {
            sumWidth = getRecyclerView().getWidth();
        }
        int denominator = getCurrentRatio().getDenominator();
        return (float) (sumWidth - AppUIUtils.dip2px(DISTANCE_BETWEEN_CELL) * (denominator - 1)) / denominator;
    }

    @NonNull
    public String getElementId() {
        Block block = getData();
        // Only the portrait-collection, top-picture, single-title style reports the collection
        // element id. Every other block, including one without data, reports "poster".
        if (block != null && block.block_style_type != null && block.block_style_type == SubmarinePosterBlockStyleType.SUBMARINE_POSTER_BLOCK_STYLE_TYPE_PORTRAIT_COLLECTION_TOP_PIC_SINGLE_TITLE.getValue()) {
            return ELEMENT_ID_COLLECTION;
        }
        return ELEMENT_ID_POSTER;
    }

    public int getTitleHorizontalPadding() {
        return AppUIUtils.getDimen(R.dimen.d12);
    }

    public float getPosterRatio() {
        // Any ratio of 0 or below falls back to the base class default.
        return posterRatio <= 0 ? getDefaultPosterRatio() : posterRatio;
    }
}
