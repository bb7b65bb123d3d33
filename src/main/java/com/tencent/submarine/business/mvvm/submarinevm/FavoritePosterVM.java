/*
 * View model for a poster card on the favorites page, built on PosterVerticalPicTileVM. bindFields
 * parses the block's SubmarineFavoriteVideoBlockInfo into title, image and mark label values. It
 * also computes progress as video time divided by total time, preferring a local watch record's
 * total when one exists. Selection state lives in the adapter context's extra map, shared by cards
 * on the same context: a list of checked adapter indices as strings, a check-change callback and a
 * dialog-dismiss callback. The two callbacks are read once in the constructor; the checkbox
 * listener updates the shared list and passes counts to the callback. Width is a fixed 140dp for
 * the vertical style and the container width otherwise; the poster ratio is fixed at 1.75.
 */
package com.tencent.submarine.business.mvvm.submarinevm;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.modules.adapter_architecture.SimpleExtraMap;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.BooleanField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.VisibilityField;
import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord;
import com.tencent.qqlive.protocol.pb.Any;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.qqlive.protocol.pb.Poster;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteBlockStyleType;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteItem;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteVideoBlockInfo;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteVideoItem;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoIdItem;
import com.tencent.qqlive.recycler.layout.section.flow.impl.Fraction;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.basicapi.functionalinterface.Consumer;
import com.tencent.submarine.basic.basicapi.functionalinterface.Function3;
import com.tencent.submarine.basic.mvvm.style.StyleConfigPool;
import com.tencent.submarine.business.framework.ui.uvmark.UVMarkLabelUtils;
import com.tencent.submarine.business.mvvm.dataparse.utils.PBParseUtils;
import com.tencent.submarine.business.mvvm.submarinevm.postervm.PosterVerticalPicTileVM;
import com.tencent.submarine.business.watchrecord.WatchRecordServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏页面海报vm
 */
public class FavoritePosterVM extends PosterVerticalPicTileVM {

    /**
     * Keys into the adapter context's extra map, through which cards on the same context share
     * checkbox flags, the checked list and callbacks.
     */
    private static final String EXTRA_KEY_SHOW_CHECKBOX = "key_show_checkbox";
    private static final String EXTRA_KEY_CHECK_CHECKBOX = "key_check_checkbox";
    private static final String EXTRA_KEY_CHECK_LIST = "key_check_list";
    private static final String EXTRA_KEY_CHECK_FUNC = "key_check_func";
    private static final String EXTRA_DISMISS_FUNC = "dismiss_func";
    /**
     * Width-to-height ratio, so a 140dp-wide poster is 80dp tall.
     */
    private static final float HOME_PAGE_POSTER_RATIO = 1.75f;

    public VisibilityField mCheckBoxVisible = new VisibilityField();
    public BooleanField mCheckBoxSelected = new BooleanField();
    public CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * Source block, read later for its style type.
     */
    private final Block data;
    public Function3<Integer, Integer, Integer> mCheckedChangeFunction;
    private SubmarineFavoriteVideoBlockInfo favoriteVideoBlockInfo;
    private SubmarineVideoIdItem submarineVideoIdItem;
    /**
     * Stays 0 when the total time is not positive.
     */
    private float progress;
    private Consumer favoriteDialogDismissCallback;

    public FavoritePosterVM(AdapterContext context, Block block) {
        super(context, block);
        // Indices are stored as strings, e.g. position 3 becomes "3"; the contains check keeps the
        // list free of duplicates, and remove works by string equality.
        mOnCheckedChangeListener = (buttonView, isChecked) -> {
            List<String> checkedList = getCheckedList();
            int indexInAdapter = getIndexInAdapter();
            if (isChecked) {
                if (checkedList != null && !checkedList.contains(indexInAdapter + "")) {
                    checkedList.add(indexInAdapter + "");
                }

            } else if (!Utils.isEmpty(checkedList)) {
                checkedList.remove(indexInAdapter + "");
            }
            if (mCheckedChangeFunction != null) {
                // The callback receives the changed index, the checked count after the update, and
                // the adapter's total item count.
                mCheckedChangeFunction.call(indexInAdapter, getCheckedList().size(), getAdapterContext().getItemProvider().getItemCount());
            }
            // Forwards the change to EventCollector for reporting.
            EventCollector.getInstance().onCheckedChanged(buttonView, isChecked);
        };
        data = block;

        // Callbacks are looked up once here, so replacing them in the extras later has no effect
        // on this model.
        mCheckedChangeFunction = getCheckedChangeFunction();
        favoriteDialogDismissCallback = getDismissFunction();
        // Overloads of setValue set center-crop scaling and a value of 4dp converted to pixels on
        // the image field.
        imageUrlField.setValue(ImageView.ScaleType.CENTER_CROP);
        imageUrlField.setValue(AppUIUtils.dip2px(4));
    }

    @Override
    public Fraction getCurrentRatio() {
        return StyleConfigPool.spanRatio(1, 0);
    }

    @Override
    protected void bindFields(Block block) {
        // If the block data does not parse or has no poster, no field is filled and progress stays
        // 0.
        favoriteVideoBlockInfo = PBParseUtils.parseAnyData(SubmarineFavoriteVideoBlockInfo.class, block.data);
        if (favoriteVideoBlockInfo != null && favoriteVideoBlockInfo.poster != null) {
            Poster poster = favoriteVideoBlockInfo.poster;
            if (favoriteVideoBlockInfo.favorite_item != null) {
                Any favoriteData = favoriteVideoBlockInfo.favorite_item.favorite_data;
                if (favoriteData != null) {
                    // Only favorite data of the video item type yields an id item for the
                    // watch-record lookup.
                    if (com.tencent.submarine.business.framework.utils.PBParseUtils.typeEquals(SubmarineFavoriteVideoItem.class, favoriteData)) {
                        SubmarineFavoriteVideoItem submarineFavoriteVideoItem = PBParseUtils.parseAnyData(SubmarineFavoriteVideoItem.class, favoriteData);
                        if (submarineFavoriteVideoItem != null) {
                            submarineVideoIdItem = submarineFavoriteVideoItem.id_item;
                        }
                    }
                }
            }
            posterRatio = PBParseUtils.read(poster.picture_ratio);
            parseTitle(poster);
            imageUrlField.setValue(poster.image_url);
            markLabelField.setValue(UVMarkLabelUtils.convertMarkLabel(block));

            // Starts from the block's total time, which a local watch record can override.
            int totalWatchTime = PBParseUtils.read(favoriteVideoBlockInfo.total_time);
            if (submarineVideoIdItem != null) {
                // Looks up the record by lid, cid and vid, with an empty fourth argument.
                VBWatchRecord watchRecord = WatchRecordServer.getInstance().getWatchRecord(PBParseUtils.read(submarineVideoIdItem.lid),
                        PBParseUtils.read(submarineVideoIdItem.cid), PBParseUtils.read(submarineVideoIdItem.vid), "");
                if (watchRecord != null) {
                    totalWatchTime = (int) PBParseUtils.read(watchRecord.totalWatchTime);
                }
            }

            // Guards against division by zero; e.g. a video time of 300 and a total of 1200 give
            // 0.25.
            if (totalWatchTime > 0) {
                progress = ((float) PBParseUtils.read(favoriteVideoBlockInfo.video_time) / totalWatchTime);
            }
        }
    }

    @Override
    public float getCurrentWidth() {
        // The vertical style uses a fixed 140dp width converted with the recycler view's context.
        if (PBParseUtils.read(data.block_style_type) == SubmarineFavoriteBlockStyleType.SUBMARINE_FAVORITE_BLOCK_STYLE_TYPE_VERTICAL.getValue()) {
            return AppUIUtils.dpToPx(getRecyclerView().getContext(), 140);
        }
        return getContainerWidth();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onViewClick(View view, String clickReportKey) {
        // Runs the base click handling first; for the vertical style the dismiss callback then
        // closes the dialog.
        super.onViewClick(view, clickReportKey);
        // 竖图样式，需要点击后关闭弹窗
        if (PBParseUtils.read(data.block_style_type) == SubmarineFavoriteBlockStyleType.SUBMARINE_FAVORITE_BLOCK_STYLE_TYPE_VERTICAL.getValue()) {
            // 有点击事件，即关闭弹窗
            if (favoriteDialogDismissCallback != null) {
                favoriteDialogDismissCallback.accept(null);
            }
        }
    }

    public void adapterCheckBoxVisibleStatus() {
        // Missing flags mean a hidden, unchecked checkbox.
        int checkBoxVisible = getAdapterContext().getExtra().getBool(EXTRA_KEY_SHOW_CHECKBOX, false) ? View.VISIBLE : View.GONE;
        mCheckBoxVisible.setValue(checkBoxVisible);
        boolean checkBoxSelect = getAdapterContext().getExtra().getBool(EXTRA_KEY_CHECK_CHECKBOX, false);
        // Written only when the value differs from the current one.
        if (checkBoxSelect != mCheckBoxSelected.getValue()) {
            mCheckBoxSelected.setValue(checkBoxSelect);
        }
    }

    /**
     * Creates the list on first use and stores it in the extras, so later calls and other cards
     * share it. With no extras or a non-list value, the returned list is not stored, and additions
     * to it are lost.
     */
    public List<String> getCheckedList() {
        SimpleExtraMap extra = getAdapterContext().getExtra();
        if (extra == null) {
            return new ArrayList<>();
        }
        Object result = extra.get(EXTRA_KEY_CHECK_LIST);
        if (result == null) {
            result = new ArrayList<>();
            extra.put(EXTRA_KEY_CHECK_LIST, result);
        }
        if (result instanceof List) {
            return (List<String>) result;
        }
        return new ArrayList<>();
    }

    @Nullable
    public SubmarineFavoriteItem getSubmarineFavoriteItem() {
        return favoriteVideoBlockInfo == null ? null : favoriteVideoBlockInfo.favorite_item;
    }

    /**
     * Returns null when the extras are missing or hold no Function3 under the key.
     */
    public Function3<Integer, Integer, Integer> getCheckedChangeFunction() {
        SimpleExtraMap extra = getAdapterContext().getExtra();
        if (extra == null) {
            return null;
        }
        Object result = extra.get(EXTRA_KEY_CHECK_FUNC);
        if (result instanceof Function3) {
            return (Function3<Integer, Integer, Integer>) result;
        }
        return null;
    }

    /**
     * Returns null when the extras are missing or hold no Consumer under the key.
     */
    public Consumer getDismissFunction() {
        SimpleExtraMap extra = getAdapterContext().getExtra();
        if (extra == null) {
            return null;
        }
        Object result = extra.get(EXTRA_DISMISS_FUNC);
        if (result instanceof Consumer) {
            return (Consumer) result;
        }
        return null;
    }

    /**
     * Fixed ratio, independent of the poster's picture_ratio.
     */
    @Override
    public float getPosterRatio() {
        return HOME_PAGE_POSTER_RATIO;
    }

}
