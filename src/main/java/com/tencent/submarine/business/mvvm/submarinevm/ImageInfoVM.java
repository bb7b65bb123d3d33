/*
 * Shows one banner image from a Block. The constructor parses the block's data into an ImageInfo
 * to set the image URL and aspect ratio, and the height is derived from the RecyclerView width and
 * that ratio. Clicks go through allClickListener, which wraps the block's operation execution in
 * EventCollector calls.
 */
package com.tencent.submarine.business.mvvm.submarinevm;

import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.qqlive.protocol.pb.ImageInfo;
import com.tencent.qqlive.recycler.layout.section.flow.impl.Fraction;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.basic.mvvm.report.ElementReportInfo;
import com.tencent.submarine.basic.mvvm.style.StyleConfigPool;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.submarine.business.mvvm.field.ImageUrlField;
import com.tencent.submarine.business.mvvm.operation.OperationUtils;

import java.util.Map;

/**
 * Block 和 ImageInfo 类的合体
 */
public class ImageInfoVM extends BaseBlockCellVM {

    public static final String ELEMENT_ID_BANNER = "banner";

    /**
     * Passes an empty element id; onViewClick ignores it and runs the block's operation map.
     */
    public View.OnClickListener allClickListener = view -> {
        EventCollector.getInstance().onViewClickedBefore(view);
        onViewClick(view, "");
        EventCollector.getInstance().onViewClicked(view);
    };

    public ImageUrlField imageUrlField = new ImageUrlField();

    /**
     * 宽高比
     */
    private float aspectRatio = 4.932f;

    public ImageInfoVM(Block block, AdapterContext adapterContext) {
        super(block, adapterContext);
        bindFields(block);
    }

    @Override
    public Map<String, String> getCellReportMap() {
        return ((Block) getData()).report_dict;
    }

    public Fraction getCurrentRatio() {
        return StyleConfigPool.spanRatio(1, 1);
    }

    public int getImageHeight() {
        // Divides the width by the ratio and truncates to an integer, e.g. 1080 / 4.932 = 218.98,
        // which gives 218.
        return (int) (getImageWidth() / aspectRatio);
    }

    public int getImageWidth(){
        return getRecyclerView().getWidth();
    }

    @Override
    public int getViewHeight() {
        // Adds the d16 dimension to the image height.
        return getImageHeight() + AppUIUtils.getDimen(R.dimen.d16);
    }

    @Override
    protected void onViewClick(View view, String elementId) {
        OperationUtils.execute(getApplication(), view, OperationUtils.OPERATION_ALL_MAP_KEY, ((Block) getData()).operation_map);
    }

    @Override
    protected void bindFields(Block data) {
        ImageInfo imageInfo = PBParseUtils.parseAnyData(ImageInfo.class, data.data);
        // When parsing returns null, nothing is set: the URL field is left untouched and the
        // default ratio holds.
        if (imageInfo != null) {
            imageUrlField.setValue(imageInfo.image_url, ScalingUtils.ScaleType.FIT_XY);
            if (imageInfo.aspect_ratio != null) {
                aspectRatio = imageInfo.aspect_ratio.floatValue();
            }
        }
    }

    public String getElementId() {
        return ELEMENT_ID_BANNER;
    }

    @Override
    protected ElementReportInfo getElementReportInfo(String elementId) {
        return null;
    }
}
