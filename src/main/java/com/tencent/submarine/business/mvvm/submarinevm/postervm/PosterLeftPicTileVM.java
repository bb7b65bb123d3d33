/*
 * Turns a block into the fields of a poster tile whose picture sits to the left of three lines of
 * text. bindFields keeps the block, parses its Poster payload and fills the title, image and
 * mark-label fields. The tile height depends on whether the adapter extras mark the list as
 * landscape. checkSelectStatus recolours the title by comparing the block's own vid with the
 * selected vid held in those same extras, so it only has an effect after bindFields has stored the
 * block. Clicks are logged, tracked and then run the block's operation map.
 */
package com.tencent.submarine.business.mvvm.submarinevm.postervm;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.modules.adapter_architecture.SimpleExtraMap;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.HtmlTextField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.TextColorField;
import com.tencent.qqlive.protocol.pb.Any;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.qqlive.protocol.pb.BlockExtraDataKey;
import com.tencent.qqlive.protocol.pb.ExtraData;
import com.tencent.qqlive.protocol.pb.MarkLabelPosition;
import com.tencent.qqlive.protocol.pb.Poster;
import com.tencent.qqlive.protocol.pb.ShortVideoInfo;
import com.tencent.qqlive.recycler.layout.section.flow.impl.Fraction;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.qqlive.utils.ColorUtils;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.mvvm.report.ElementReportInfo;
import com.tencent.submarine.basic.mvvm.style.StyleConfigPool;
import com.tencent.submarine.business.framework.ui.uvmark.IMarkLabel;
import com.tencent.submarine.business.framework.ui.uvmark.IMarkLabelType;
import com.tencent.submarine.business.framework.ui.uvmark.UVMarkLabelUtils;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.submarine.business.mvvm.operation.OperationUtils;
import com.tencent.submarine.business.proxy.ISourcePageTracker;
import com.tencent.submarine.business.proxy.ProxyContainer;

import java.util.ArrayList;
import java.util.Map;

public class PosterLeftPicTileVM extends BasePosterVM {
    private static final String TAG = "PosterLeftPicTileVM";
    private static final String EXTRA_LAND_POSTER = "extra_land_poster";
    private static final String EXTRA_SELECT_VID = "extra_select_vid";

    public HtmlTextField titleHtmlField = new HtmlTextField();
    public HtmlTextField subTitleHtmlField = new HtmlTextField();
    public HtmlTextField thirdTitleHtmlField = new HtmlTextField();
    private Block block;
    private Poster poster;
    public TextColorField titleColorField = new TextColorField();

    /**
     * Wraps onViewClick between the EventCollector before and after hooks so the click is reported
     * around the operation, always under the element id "poster".
     */
    public View.OnClickListener allClickListener = view -> {
        EventCollector.getInstance().onViewClickedBefore(view);
        onViewClick(view, "poster");
        EventCollector.getInstance().onViewClicked(view);
    };

    public PosterLeftPicTileVM(AdapterContext adapterContext, Block block) {
        super(block, adapterContext);
        bindFields(block);
    }

    @Override
    protected void bindFields(Block data) {
        // The block is stored before the Poster null check, so checkSelectStatus can still read
        // the block's extra data when the payload fails to parse.
        this.block = data;
        poster = PBParseUtils.parseAnyData(Poster.class, data.data);
        if (poster == null) {
            return;
        }
        // TextUtils.isEmpty covers both null and "", so a missing title becomes a single space and
        // the field never holds an empty string.
        titleHtmlField.setValue(TextUtils.isEmpty(poster.title) ? " " : poster.title);
        subTitleHtmlField.setValue(TextUtils.isEmpty(poster.sub_title) ? " " : poster.sub_title);
        thirdTitleHtmlField.setValue(TextUtils.isEmpty(poster.third_title) ? " " : poster.third_title);
        imageUrlField.setValue(poster.image_url);
        // This overload of setValue sets the image scale type on the same field that holds the
        // URL.
        imageUrlField.setValue(ImageView.ScaleType.CENTER_CROP);
        // 刷新角标信息
        ArrayList<IMarkLabel> markLabels = UVMarkLabelUtils.convertMarkLabel(data);
        rbMarkField.setValue(getRbMarkFieldValue(markLabels));
        markLabelField.setValue(markLabels);
    }

    /**
     * Returns the HTML text of the first non-null label placed at the bottom right with the
     * single-text type and non-empty text. Labels that fail any check are skipped, and a null
     * list, an empty list or no match gives "".
     */
    private String getRbMarkFieldValue(ArrayList<IMarkLabel> markLabels) {
        if (markLabels == null || markLabels.isEmpty()) {
            return "";
        }
        for (IMarkLabel mark : markLabels) {
            if (mark == null) {
                continue;
            }
            if (MarkLabelPosition.MARK_LABEL_POSITION_RIGHT_BOTTOM.getValue() == mark.getPosition() && IMarkLabelType.MARK_LABEL_TYPE_SINGLE_TEXT.equals(mark.getLabelType())) {
                CharSequence htmlText = mark.getHtmlText();
                if (!TextUtils.isEmpty(htmlText)) {
                    return htmlText.toString();
                }
            }
        }
        return "";

    }

    @Override
    protected ElementReportInfo getElementReportInfo(String elementId) {
        return new ElementReportInfo();
    }

    @Override
    protected void onViewClick(View view, String elementId) {
        QQLiveLog.i(TAG, "onViewClick:elementId=" + elementId);
        ProxyContainer.get(ISourcePageTracker.class).trackElement(elementId);
        // The operation stored under the all-map key of the block's operation_map runs with the
        // clicked view's own context.
        OperationUtils.execute(view.getContext(), view, OperationUtils.OPERATION_ALL_MAP_KEY,
                getData().operation_map);
    }

    @NonNull
    public String getElementId() {
        return "poster";
    }

    @Override
    public Map<String, String> getCellReportMap() {
        return getData().report_dict;
    }

    /**
     * Adds 16dp of padding to an item height of 66dp for landscape or 101dp otherwise. At a
     * density of 2, a landscape tile is 32 + 132 = 164 px.
     */
    @Override
    public int getViewHeight() {
        int padding = AppUIUtils.dip2px(16);
        int itemHeight = AppUIUtils.dip2px(isLandPoster() ? 66 : 101);
        return padding + itemHeight;
    }

    /**
     * The tile takes one of two spans.
     */
    public Fraction getCurrentRatio() {
        return StyleConfigPool.spanRatio(1, 2);
    }

    /**
     * 是否是横版
     */
    public boolean isLandPoster() {
        // Only the exact string "1" under the landscape key counts. A missing or different value
        // means portrait.
        return "1".equals(getAdapterContext().getExtra().getString(EXTRA_LAND_POSTER));
    }

    /**
     * One quarter of the item height, truncated. At a density of 2, a portrait item is 202 px and
     * 202 × 0.25 = 50.5 gives 50.
     */
    public int getRightTopMarkLabelHeight() {
        // 顶底部角标高度占poster上下的1/4
        return (int) (AppUIUtils.dip2px(isLandPoster() ? 66 : 101) * 0.25);
    }

    private String findPlayingVid() {
        SimpleExtraMap extraMap = getAdapterContext().getExtra();
        return extraMap.getString(EXTRA_SELECT_VID);
    }

    /**
     * An empty or null own id never counts as selected, even when the selected vid is also empty.
     */
    private boolean isPlayingSelected(String id, String playingVid) {
        if (!StringUtils.isEmpty(id)) {
            return id.equals(playingVid);
        }
        return false;
    }

    /**
     * Walks extra_data, then its map, then the poster-vid entry, then the parsed ShortVideoInfo.
     * Any missing link returns "" instead of throwing.
     */
    private String findSelfVid(@NonNull Block block) {
        ExtraData extraData = block.extra_data;
        if (extraData == null) {
            return "";
        }
        Map<Integer, Any> dataMap = extraData.data;
        if (dataMap == null || dataMap.isEmpty()) {
            return "";
        }
        Any any = dataMap.get(BlockExtraDataKey.BLOCK_EXTRA_DATA_KEY_POSTER_VID_INFO.getValue());
        if (any == null) {
            return "";
        }
        ShortVideoInfo shortVideoInfo = PBParseUtils.parseAnyData(ShortVideoInfo.class, any);
        if (shortVideoInfo == null) {
            return "";
        }
        return PBParseUtils.read(shortVideoInfo.vid);
    }

    /**
     * Uses one colour resource when this block's vid equals the selected vid and white otherwise.
     * It does nothing until bindFields has stored a block.
     */
    public void checkSelectStatus() {
        if (block == null) {
            return;
        }
        int iColor;
        String vid = findSelfVid(block);
        String playingVid = findPlayingVid();
        if (isPlayingSelected(vid, playingVid)) {
            iColor = ColorUtils.getColor(R.color.color_EA3323);
        } else {
            iColor = ColorUtils.getColor(R.color.white);
        }
        titleColorField.setValue(iColor);
    }
}
