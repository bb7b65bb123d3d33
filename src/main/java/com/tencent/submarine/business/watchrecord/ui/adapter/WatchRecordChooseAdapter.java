/*
 * Shows watch-history rows in a RecyclerView, each with a poster, title, episode line, watched
 * percentage, progress bar and an optional check box for choosing records. Callers pass protobuf
 * records to setWatchRecordList, which wraps them in WatchRecordItem objects. Each item carries
 * the row's selection and check-box visibility. onBindViewHolder reads those flags, and writes the
 * selection back when the box is toggled. The bulk methods change the flags on every item and
 * redraw, and the stored select-all flag is copied onto rows appended later. Selected or
 * unselected rows are read out as VBWatchRecord objects, and clicks and check changes go to a
 * RecyclerViewOnItemClickListener.
 */
package com.tencent.submarine.business.watchrecord.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord;
import com.tencent.qqlive.protocol.pb.WatchRecordUiData;
import com.tencent.qqlive.protocol.pb.WatchRecordV1;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.basicapi.helper.FontHelper;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.framework.ui.progressbar.FlexibleProgressBar;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.business.watchrecord.R;
import com.tencent.submarine.business.watchrecord.tools.WatchRecordTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchRecordChooseAdapter extends RecyclerView.Adapter<WatchRecordChooseAdapter.WatchRecordViewHolder> {
    private static final String TAG = "WatchRecordChooseAdapter";
    /**
     * One entry per displayed row, in display order; positions given by RecyclerView index this
     * list directly.
     */
    private List<WatchRecordItem> mRecordDataList = new ArrayList<>();
    private Context mContext;
    private RecyclerViewOnItemClickListener mOnItemClickListener;
    /**
     * Last value passed to setAllCheckBoxCheckedStatus; parseToWatchRecordItem uses it as the
     * selection of every new row, so rows loaded while select-all is on arrive already checked.
     */
    private boolean isAllCheck;

    /**
     * Null data leaves the list and views untouched. With replaceFlag the old rows are cleared
     * before parsing, so the new rows take their check-box visibility from an empty list and start
     * hidden; without it they are appended and inherit the first existing row's visibility.
     */
    public void setWatchRecordList(@Nullable List<WatchRecordUiData> data, boolean replaceFlag) {
        if (data == null) {
            return;
        }
        // The count is read before the clear, so both notifications refer to the rows that
        // existed before this call. For example, appending 5 records to 10 rows notifies the range
        // starting at 10 with length 5.
        final int size = getItemCount();
        if (replaceFlag && size > 0) {
            mRecordDataList.clear();

            // RecyclerView is told at once, as the list changes, so it never binds a row that is gone.
            notifyItemRangeRemoved(0, size);
        }
        mRecordDataList.addAll(parseToWatchRecordItem(data));

        doNotify(data, replaceFlag, size);
    }

    /**
     * A reload rebinds everything after the range removal already sent by the caller; an append
     * announces only the new tail, starting at the old count.
     */
    private void doNotify(@NonNull List<WatchRecordUiData> data, boolean isReload, int loadedSize) {
        if (isReload) {
            notifyDataSetChanged();
        } else {
            // The length is the count of rows added, without entries that parseToWatchRecordItem
            // dropped.
            notifyItemRangeInserted(loadedSize, getItemCount() - loadedSize);
        }
    }

    /**
     * Returns the backing list itself, so changes made through it are not announced to
     * RecyclerView.
     */
    public List<WatchRecordItem> getWatchRecordList() {
        return mRecordDataList;
    }

    public WatchRecordChooseAdapter(Context context, RecyclerViewOnItemClickListener itemClickListener) {
        mContext = context;
        mOnItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public WatchRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted; attachToRoot is false
        // because RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_center_video_record, parent, false);
        WatchRecordViewHolder viewHolder = new WatchRecordViewHolder(itemView);

        return viewHolder;
    }

    public void setItemClickListener(RecyclerViewOnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull WatchRecordViewHolder holder, int position) {
        // The lambdas below read mOnItemClickListener through this reference when they fire, so a
        // listener set later by setItemClickListener also reaches rows already bound.
        WatchRecordChooseAdapter adapter = this;
        final WatchRecordItem recordItem = mRecordDataList.get(position);
        // Rows whose item or record is null get no data, listeners or check state, only the
        // tracking call at the end.
        if (recordItem != null && recordItem.getWatchRecord() != null) {
            final WatchRecordUiData recordData = recordItem.getWatchRecord();
            if (recordData != null) {
                holder.setNormalVideoWatchRecord(recordData);
                holder.setReportData(recordData.record,position);
            }

            // Installed before setChecked so that, on a recycled holder, a change event fired by
            // setChecked writes into this row's item instead of the item the holder showed before;
            // when the state does change, the outer listener is also called during binding.
            holder.mCbChecked.setOnCheckedChangeListener((buttonView, isChecked) -> {
                recordItem.isSelected = isChecked;
                if (adapter.mOnItemClickListener != null && recordItem != null && recordItem.watchRecord != null) {
                    adapter.mOnItemClickListener.onCheckChangeListener(buttonView, isChecked);
                }
                EventCollector.getInstance().onCheckedChanged(buttonView, isChecked);
            });

            // Selection and visibility come from the item, so they survive scrolling and view
            // recycling.
            holder.mCbChecked.setChecked(recordItem.isSelected);
            holder.mCbChecked.setVisibility(recordItem.isShowCheck ? View.VISIBLE : View.GONE);
            // The position passed on is the one captured at bind time, and the report map is built
            // anew on each click from that position.
            holder.mContainerView.setOnClickListener(model -> {
                if (adapter.mOnItemClickListener != null && recordItem != null && recordItem.watchRecord != null && recordData != null) {
                    adapter.mOnItemClickListener.onItemClickListener(holder.itemView, holder.mCbChecked, recordData
                            ,holder.getCommonReportData(recordData.record,position),position);
                }
                EventCollector.getInstance().onViewClicked(model);
            });
        }

        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @Override
    public int getItemCount() {
        return mRecordDataList.size();
    }

    public void setAllCheckBoxVisibleStatus(boolean isShow) {
        setAllStatus(true, isShow);
    }

    /**
     * The rows are updated before the flag is stored; the stored flag then makes rows added later
     * by setWatchRecordList start with the same selection.
     */
    public void setAllCheckBoxCheckedStatus(boolean isAllCheck) {
        setAllStatus(false, isAllCheck);
        this.isAllCheck = isAllCheck;
    }

    public boolean isAllCheck() {
        return this.isAllCheck;
    }

    /**
     * The first argument picks the field and the second is the value written: true writes
     * isShowCheck, false writes isSelected. Every item is rewritten and all rows are rebound.
     */
    private void setAllStatus(boolean isShow, boolean isAllCheck) {
        if (mRecordDataList != null) {
            for (WatchRecordItem item : mRecordDataList) {
                if (isShow) {
                    item.isShowCheck = isAllCheck;
                } else {
                    item.isSelected = isAllCheck;
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Unchecks every row and clears the select-all flag used for rows added later.
     */
    public void resetSelectedStatus() {
        setAllCheckBoxCheckedStatus(false);
    }

    public List<VBWatchRecord> getSelectedVBWatchRecord() {
        return getVBWatchRecordByStatus(true);
    }

    public List<VBWatchRecord> getUnSelectedVBWatchRecord() {
        return getVBWatchRecordByStatus(false);
    }

    /**
     * Builds a new list of converted records for items whose selection equals the argument, in
     * display order; an empty adapter yields an empty list.
     */
    public List<VBWatchRecord> getVBWatchRecordByStatus(boolean isSelectedStatus) {
        List<VBWatchRecord> items = new ArrayList<>();
        if (mRecordDataList != null && mRecordDataList.size() > 0) {
            for (WatchRecordItem item : mRecordDataList) {
                if (item != null && item.isSelected == isSelectedStatus) {
                    items.add(WatchRecordTool.convertToVBWatchRecord(item.watchRecord.record));
                }
            }
        }

        return items;
    }

    /**
     * True only when at least one row exists and every row is selected, counted by converting all
     * selected records. For example, 3 rows with 3 selected gives true, and 0 rows gives false.
     */
    public boolean isAllSelected() {
        return getItemCount() > 0 &&  getItemCount() == getSelectedVBWatchRecord().size();
    }

    /**
     * Null entries and entries with a null record are skipped, so 5 inputs with one null record
     * yield 4 rows. Each new row takes the current select-all flag, and the first existing row's
     * check-box visibility, or hidden when the list is empty.
     */
    private List<WatchRecordItem> parseToWatchRecordItem(List<WatchRecordUiData> data) {
        List<WatchRecordItem> items = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (WatchRecordUiData uiData : data) {
                if (uiData != null && uiData.record != null) {
                    WatchRecordItem item = new WatchRecordItem(uiData);
                    item.setSelected(isAllCheck);
                    item.setShowCheck(Utils.isEmpty(mRecordDataList) ? false : mRecordDataList.get(0).isShowCheck);
                    items.add(item);
                }
            }
        }

        return items;
    }

    /**
     * Row model pairing one record with its selection and check-box visibility flags; both flags
     * start false.
     */
    public static class WatchRecordItem {
        private WatchRecordUiData watchRecord;
        private boolean isSelected = false;
        private boolean isShowCheck = false;

        public WatchRecordItem(WatchRecordUiData watchRecord) {
            this.watchRecord = watchRecord;
        }

        WatchRecordUiData getWatchRecord() {
            return watchRecord;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public boolean isShowCheck() {
            return isShowCheck;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setShowCheck(boolean showCheck) {
            isShowCheck = showCheck;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || obj.getClass() != getClass()) {
                return false;
            }

            WatchRecordItem item = (WatchRecordItem) obj;
            // Two items are equal when their records convert to the same key id, whatever their
            // flags.
            return TextUtils.equals(WatchRecordTool.convertToVBWatchRecord(this.watchRecord.record).getKeyId(),
                    WatchRecordTool.convertToVBWatchRecord(item.watchRecord.record).getKeyId());
        }
    }

    /**
     * Holds the views of one row, fills them from a record and builds the reporting parameters
     * attached to the row's container.
     */
    class WatchRecordViewHolder extends RecyclerView.ViewHolder {
        TXImageView mIvPoster;
        TextView mTvTitle;
        TextView mTvEpisode;
        TextView mTvRate;
        FlexibleProgressBar mWatchProgressBar;
        ConstraintLayout mContainerView;
        CheckBox mCbChecked;
        View mEmptyDivider;
        final float mRadio = AppUIUtils.dip2px(4f);
        /**
         * Four equal corner radii of 4dp, converted to pixels, applied to the poster in the
         * constructor.
         */
        final float[] mRdii = new float[]{mRadio, mRadio, mRadio, mRadio};

        /**
         * Keys and fixed values of the reporting parameters built by getCommonReportData and
         * setReportData.
         */
        static final String REPORT_TAB_ELEMENT_VALUE = "watch_history";
        static final String REPORT_LID_ELEMENT_KEY = "lid";
        static final String REPORT_VID_ELEMENT_KEY = "vid";
        static final String REPORT_CID_ELEMENT_KEY = "cid";
        static final String REPORT_CP_ELEMENT_KEY = "cp_id";
        static final String REPORT_RTYPE_ELEMENT_KEY = "rtype";
        static final String REPORT_ITEM_ELEMENT_KEY = "item_idx";
        static final String REPORT_TAB_ELEMENT_KEY = "tab";
        static final String REPORT_EDIT_ELEMENT_ID = "poster";
        static final String REPORT_RTYPE_ELEMENT_VALUE = "vid";

        WatchRecordViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_watchrecord_title);
            mTvEpisode = itemView.findViewById(R.id.tv_watchrecord_episode);
            mTvRate = itemView.findViewById(R.id.tv_watchrecord_rate);
            mIvPoster = itemView.findViewById(R.id.iv_watchrecord_poster);
            mWatchProgressBar = itemView.findViewById(R.id.pb_watchrecord_progress);
            mContainerView = itemView.findViewById(R.id.cl_watchrecord_container);
            mCbChecked = itemView.findViewById(R.id.cb_watchrecord_checked);
            mEmptyDivider = itemView.findViewById(R.id.view_watchrecord_emptydivider);
            mIvPoster.setCornersRadii(mRdii);
            setCustomFont(mTvTitle);
        }

        /**
         * A missing poster leaves the title, subtitle and image URL empty; the series text appears
         * only inside the title, so without a poster it is not shown either.
         */
        private void setNormalVideoWatchRecord(WatchRecordUiData recordData) {
            String title = recordData.poster == null ? "" : PBParseUtils.read(recordData.poster.title);
            String seriesText = PBParseUtils.read(recordData.series_text);
            mTvTitle.setText(recordData.poster == null ? "" : buildTitleText(title, seriesText));

            String subTitle = PBParseUtils.read(recordData.poster == null ? "" : recordData.poster.sub_title);
            mTvEpisode.setText(subTitle);

            // The episode line and its divider are hidden together when the subtitle is empty, so
            // no stray separator remains.
            if (mTvEpisode.getText() == null || TextUtils.isEmpty(mTvEpisode.getText().toString())) {
                mEmptyDivider.setVisibility(View.GONE);
                mTvEpisode.setVisibility(View.GONE);
            } else {
                mEmptyDivider.setVisibility(View.VISIBLE);
                mTvEpisode.setVisibility(View.VISIBLE);
            }

            int videoTimeSec = (int) PBParseUtils.read(recordData.record.video_time);
            int totalTimeSec = PBParseUtils.read(recordData.total_time);
            int progress = getWatchedProgress(videoTimeSec, totalTimeSec);

            // The rate text is the progress prefix resource, the integer percentage and the suffix
            // resource, in that order.
            mTvRate.setText(mContext.getString(R.string.watch_record_progress) + progress + mContext.getString(R.string.watch_record_per_char));
            String imgUrl = recordData.poster == null ? "" : PBParseUtils.read(recordData.poster.image_url);
            mIvPoster.updateImageView(imgUrl, 0);
            // The tag records whether the single retry below has been used; it is reset to false
            // on every bind, so each bind allows one retry.
            mIvPoster.setTag(false);
            String posterUrl = imgUrl;
            mIvPoster.setListener(new TXImageView.ITXImageViewListener() {
                @Override
                public void onLoadSucc() {

                }

                @Override
                public void onLoadFail() {
                    QQLiveLog.i(TAG, "TXImageView load fail :" + posterUrl);
                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                    // On a first failure the URL's cached image is evicted from Fresco's pipeline
                    // and the load repeated; the tag is then set to true so a second failure does
                    // not retry again.
                    if (imagePipeline != null && mIvPoster != null && mIvPoster.getTag() != null && !((boolean) mIvPoster.getTag())) {
                        //下载失败清理缓存，重新下载
                        imagePipeline.evictFromCache(Uri.parse(posterUrl));
                        mIvPoster.updateImageView(posterUrl, 0);
                        mIvPoster.setTag(true);
                    }
                }
            });
            mWatchProgressBar.setProgress(progress);
        }

        /**
         * Marks the row container as a poster element and attaches the common parameters plus the
         * watch-history tab value for exposure reporting.
         */
        private void setReportData(@NonNull WatchRecordV1 record,int position){
            Map<String,Object>  params = getCommonReportData(record,position);
            if(params == null){
                return;
            }
            params.put(REPORT_TAB_ELEMENT_KEY,REPORT_TAB_ELEMENT_VALUE);
            VideoReportUtils.setElementId(mContainerView,REPORT_EDIT_ELEMENT_ID);
            VideoReportUtils.setElementParams(mContainerView,params);
        }

        /**
         * Returns a new map on each call with vid, cid and lid from the record, the row position
         * as item_idx, an empty cp_id and rtype fixed to vid; the click handler passes this map on
         * without the tab entry.
         */
        private Map<String,Object> getCommonReportData(@NonNull WatchRecordV1 record,int position){
            Map<String,Object> params = new HashMap<>(7);
            params.put(REPORT_VID_ELEMENT_KEY,PBParseUtils.read(record.vid));
            params.put(REPORT_CID_ELEMENT_KEY,PBParseUtils.read(record.cid));
            params.put(REPORT_LID_ELEMENT_KEY,PBParseUtils.read(record.lid));
            params.put(REPORT_ITEM_ELEMENT_KEY,position);
            params.put(REPORT_CP_ELEMENT_KEY,"");
            params.put(REPORT_RTYPE_ELEMENT_KEY,REPORT_RTYPE_ELEMENT_VALUE);
            return params;
        }

        /**
         * Joins title and series with a middle dot, so "Show" and "Ep 2" give "Show·Ep 2"; an
         * empty series returns the title alone.
         */
        private String buildTitleText(String title, String seriesText) {
            if (TextUtils.isEmpty(seriesText)) {
                return title;
            }
            return title + "" + "·" + seriesText;
        }

        /**
         * If the asset font cannot be created, the title keeps its default typeface.
         */
        private void setCustomFont(TextView tvVideoTitle) {
            // 获取自定义字体
            Typeface typeface = FontHelper.createFontFromAsset(tvVideoTitle.getContext().getAssets(), FontHelper.FontName.FZCYSJW);
            if (typeface != null) {
                tvVideoTitle.setTypeface(typeface);
            }
        }

        /**
         * Returns an integer percentage from 0 to 100. Equal positive times give 100. A negative
         * position, a non-positive total or a position past the total give 0. Otherwise the
         * division truncates: 300 of 1200 seconds gives 25, and 599 of 1200 gives 49.
         */
        private int getWatchedProgress(int videoTime, int totalTime) {
            int progress = 0;
            if (totalTime == videoTime && totalTime > 0) {
                progress = 100;
            } else if (videoTime < 0 || totalTime <= 0 || totalTime < videoTime) {
                progress = 0;
            } else {
                progress = videoTime * 100 / totalTime;
                if (progress > 100) {
                    progress = 100;
                }
            }

            return progress;
        }
    }

    /**
     * Receives check changes from each row's box and clicks on each row's container, both wired in
     * onBindViewHolder.
     */
    public interface RecyclerViewOnItemClickListener {
        void onCheckChangeListener(View v, boolean isChecked);

        void onItemClickListener(View v, CheckBox cbChoose, WatchRecordUiData record,
                                 Map<String,Object> data,int position);
    }
}
