/*
 * Shows the user's watch history as a paged, selectable list and lets the user delete chosen
 * items. Records are read from WatchRecordServer on an IO thread and posted back through
 * mUiHandler. They are then stored in mWatchRecordItemList and handed to
 * WatchRecordUiDataListHelper, whose listener either feeds uiData pages to the adapter or shows
 * the error view. Scrolling asks the helper for further pages. mIsEditStatus decides whether a
 * tapped row plays its video or toggles its checkbox. Changes reported through onDataReady and
 * onDataChange reload the whole list; the fragment registers for them in onCreateView and
 * unregisters in onDestroy.
 */
package com.tencent.submarine.business.watchrecord.ui;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.modules.vb.watchhistory.export.IVBWatchRecordStateCallback;
import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord;
import com.tencent.qqlive.protocol.pb.WatchRecordUiData;
import com.tencent.qqlive.utils.BaseUtils;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.qqlive.utils.UriUtils;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.basicapi.helper.toast.ToastHelper;
import com.tencent.submarine.basic.basicapi.net.NetworkUtil;
import com.tencent.submarine.basic.component.fragment.CommonFragment;
import com.tencent.submarine.basic.component.ui.ErrorView;
import com.tencent.submarine.basic.component.ui.HeaderAndFooterAdapter;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.route.record.RefReportInfo;
import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.business.watchrecord.R;
import com.tencent.submarine.business.watchrecord.WatchRecordServer;
import com.tencent.submarine.business.watchrecord.ui.adapter.OnLoadMoreListener;
import com.tencent.submarine.business.watchrecord.ui.adapter.WatchRecordChooseAdapter;
import com.tencent.submarine.business.watchrecord.ui.adapter.WatchRecordRecycleViewDivider;
import com.tencent.submarine.business.watchrecord.ui.manager.WatchRecordUiDataListHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchRecordFragment extends CommonFragment
        implements View.OnClickListener, IVBWatchRecordStateCallback {

    private static final String TAG = "WatchRecordFragment";
    // 播放历史tab key
    public static final String REPORT_TAB_ELEMENT_KEY = "tab";

    // 播放历史tab 上报内容
    public static final String REPORT_TAB_ELEMENT_VALUE = "watch_history";

    // 编辑按钮上报
    public static final String REPORT_EDIT_ELEMENT_ID = "edit";

    /**
     * Created with the no-argument Handler constructor inside onCreateView, so it posts to the
     * main thread's looper.
     */
    protected Handler mUiHandler;
    private TextView mTvEdit;
    private Drawable mDrawableCancel;
    private Drawable mDrawableEdit;
    private TextView mTvDelete;
    private TextView mTvSelectedAll;
    private RecyclerView mRvContent;
    private RecyclerView.LayoutManager mLayoutManager;
    private View mEditContainer;
    private View mEmptyLayout;

    // 错误页
    private ErrorView mErrorView;
    /**
     * Copy of the latest full record list from the server, replaced on each reload; the edit
     * button check and getRealCheckedList read it.
     */
    private List<VBWatchRecord> mWatchRecordItemList;
    private boolean mIsEditStatus; // true 可以多选删除。false不能多选删除
    private WatchRecordChooseAdapter mWatchRecordAdapter;
    private HeaderAndFooterAdapter mHeaderAndFooterAdapter;

    private WatchRecordUiDataListHelper mUiHelper;

    /**
     * Scroll listener that requests the helper's next uiData page; its item count is reset after a
     * successful delete.
     */
    private final OnLoadMoreListener mLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (mUiHelper != null) {
                mUiHelper.requestUiPage();
            }
        }
    };

    private final WatchRecordUiDataListHelper.OnUiDataChangeListener mOnUiDataChangeListener = new WatchRecordUiDataListHelper.OnUiDataChangeListener() {
        @Override
        public void onUiDataChanged(int page, List<WatchRecordUiData> channelItemDataList) {
            hideErrorView();
            if (mWatchRecordAdapter != null) {
                // Page 0 is passed with true and every later page with false, so the first page is
                // treated differently by the adapter.
                mWatchRecordAdapter.setWatchRecordList(channelItemDataList, page == 0);
            }
        }

        @Override
        public void onError(int errCode) {
            showErrorView(errCode);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watchrecord, container, false);
        // initDataHelper runs before initView and already starts updateData. The posted update
        // cannot run until this method has returned and the views are bound.
        initDataHelper();
        initView(view);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    private void initDataHelper() {
        mUiHandler = new Handler();
        mUiHelper = new WatchRecordUiDataListHelper();
        mUiHelper.addListener(mOnUiDataChangeListener);
        mWatchRecordItemList = new ArrayList<>();

        // Registers for server state changes; paired with the unregister call in onDestroy.
        WatchRecordServer.getInstance().registerRecordStateCallback(this);

        // 请求数据
        updateData();
    }

    private void initView(View view) {
        mTvEdit = view.findViewById(R.id.tv_watchrecord_edit);
        mRvContent = view.findViewById(R.id.rv_watchrecord_content);
        mEditContainer = view.findViewById(R.id.ll__watchrecord_edit);

        mLayoutManager = new LinearLayoutManager(getContext());
        mRvContent.setLayoutManager(mLayoutManager);
        mRvContent.addItemDecoration(
                new WatchRecordRecycleViewDivider(getContext(),
                        LinearLayoutManager.VERTICAL,
                        R.drawable.shape_watchrecord_divider));

        mTvSelectedAll = view.findViewById(R.id.tv_watchrecord_edit_all);
        mTvDelete = view.findViewById(R.id.tv_watchrecord_edit_delete);
        mEmptyLayout = view.findViewById(R.id.ll__watchrecord_empty);

        // error view
        mErrorView = view.findViewById(R.id.view_watchrecord_error);
        // Retry reloads the full record list, which in turn restarts uiData paging through
        // fillData.
        mErrorView.setOnRetryClick(v -> {
            updateData();
            EventCollector.getInstance().onViewClicked(v);
        });

        mTvEdit.setOnClickListener(this);
        mTvSelectedAll.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);

        mRvContent.addOnScrollListener(mLoadMoreListener);

        // 关闭item变化动画，防止刷新闪烁
        SimpleItemAnimator animator = (SimpleItemAnimator) mRvContent.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        setReporterData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_watchrecord_edit) {
            // With no records, the edit button only shows a toast, unless edit mode is already on,
            // so edit mode can always be left.
            if (mWatchRecordItemList.isEmpty() && !mIsEditStatus) {
                ToastHelper.showToast(getContext(), R.string.watch_record_empty_tips);
            } else {
                if (mWatchRecordAdapter != null) {
                    // Selections are cleared both on entering and on leaving edit mode, and the
                    // checkboxes are shown or hidden for the new mode before the flag flips.
                    mWatchRecordAdapter.resetSelectedStatus();
                    mWatchRecordAdapter.setAllCheckBoxVisibleStatus(!mIsEditStatus);
                    mIsEditStatus = !mIsEditStatus;
                    // 改变状态
                    setEditStatus();
                }
            }
        } else if (v.getId() == R.id.tv_watchrecord_edit_all) {
            if (mWatchRecordAdapter != null) {
                // Acts as a toggle: when everything is already selected this unchecks all,
                // otherwise it checks all.
                mWatchRecordAdapter.setAllCheckBoxCheckedStatus(!mWatchRecordAdapter.isAllSelected());
                // 当前数量
                setDeleteCount();
                // 文本
                setSelectedStatus();
            }
        } else if (v.getId() == R.id.tv_watchrecord_edit_delete) {
            if (mWatchRecordAdapter != null) {
                List<VBWatchRecord> vbWatchRecordList = mWatchRecordAdapter.getSelectedVBWatchRecord();
                boolean isAllSelected = mWatchRecordAdapter.isAllSelected();

                // isAllCheck without isAllSelected means select-all was pressed and some rows were
                // then unchecked. The delete list is rebuilt from the full stored record list
                // minus the unchecked rows, so records without an adapter row are included too.
                if (!isAllSelected && mWatchRecordAdapter.isAllCheck()) {
                    // 全选后又取消了部分：从全部记录中去掉未选中的
                    List<VBWatchRecord> unSelectedList = mWatchRecordAdapter.getUnSelectedVBWatchRecord();
                    vbWatchRecordList = new ArrayList<>(getRealCheckedList(unSelectedList));
                }
                doDeleteSelectedWatchRecords(vbWatchRecordList, isAllSelected);
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    public void onDataRefreshed() {
        // Do nothing!
    }

    @Override
    public void onDataReady() {
        // A ready signal is handled like any change: a full reload.
        onDataChange();
    }

    @Override
    public void onDataChange() {
        updateData();
    }

    protected void updateData() {
        // Reads every record off the main thread, then posts updateRecyclerView to mUiHandler
        // because it touches views.
        ThreadManager.getInstance().execIo(() -> {
            List<VBWatchRecord> vbWatchRecords = WatchRecordServer.getInstance().getAllWatchRecords();

            mUiHandler.post(() -> updateRecyclerView(vbWatchRecords));
        });
    }

    private void updateRecyclerView(List<VBWatchRecord> vbWatchRecords) {
        // In this branch mWatchRecordItemList is cleared so no old records remain.
        if (Utils.isEmpty(vbWatchRecords)) {
            mWatchRecordItemList.clear();
            mRvContent.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            // 最新的列表先进行存储 List<VBWatchRecord>
            mWatchRecordItemList.clear();
            mWatchRecordItemList.addAll(vbWatchRecords);
            // The adapter and its header/footer wrapper are built once, on the first non-empty
            // load, and reused by later loads.
            if (mWatchRecordAdapter == null) {
                mWatchRecordAdapter = new WatchRecordChooseAdapter(getContext(), new WatchRecordChooseAdapter.RecyclerViewOnItemClickListener() {
                    @Override
                    public void onItemClickListener(View view, CheckBox checkBox, WatchRecordUiData watchRecordUiData, Map<String, Object> dtParamsMap,int position) {
                        // In edit mode a row tap clicks the checkbox, so tapping anywhere on the
                        // row toggles its selection as a direct checkbox click would.
                        if (mIsEditStatus) {
                            // 多选删除
                            checkBox.performClick();
                        } else {
                            // 跳转
                            doStartPlay(watchRecordUiData, dtParamsMap);
                        }

                    }

                    @Override
                    public void onCheckChangeListener(View buttonView, boolean isChecked) {
                        // 当前数量
                        setDeleteCount();
                        // 文本
                        setSelectedStatus();
                    }
                });
                mHeaderAndFooterAdapter = new HeaderAndFooterAdapter(mWatchRecordAdapter);
                View footer = LayoutInflater.from(getContext()).inflate(R.layout.layout_vertical_scroll_footer, mRvContent, false);
                View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_vertical_scroll_header, mRvContent, false);
                mHeaderAndFooterAdapter.addHeaderView(header);
                mHeaderAndFooterAdapter.addFooterView(footer);
            }
            mRvContent.setAdapter(mHeaderAndFooterAdapter);
            mWatchRecordAdapter.notifyDataSetChanged();

            mEmptyLayout.setVisibility(View.GONE);
            mRvContent.setVisibility(View.VISIBLE);

            // Runs after the new data is set, so a scroll position saved before a delete is
            // applied to the reloaded list.
            recoverPosition();

            if (mUiHelper != null) {
                // The helper gets the full record list and drives the uiData page requests whose
                // results arrive in mOnUiDataChangeListener.
                mUiHelper.fillData(vbWatchRecords);
            }
        }
    }

    private void setEditStatus() {
        mTvEdit.setText(getString(mIsEditStatus ? R.string.watch_record_cancle : R.string.watch_record_edit));
        // Each icon is loaded once, with bounds set to its intrinsic size, and the chosen one is
        // placed as the left compound drawable.
        if (mDrawableEdit == null) {
            mDrawableEdit = getResources().getDrawable(R.drawable.icon_edit);
            mDrawableEdit.setBounds(0, 0, mDrawableEdit.getIntrinsicWidth(), mDrawableEdit.getIntrinsicHeight());
        }
        if (mDrawableCancel == null) {
            mDrawableCancel = getResources().getDrawable(R.drawable.icon_edit_cancel);
            mDrawableCancel.setBounds(0, 0, mDrawableCancel.getIntrinsicWidth(), mDrawableCancel.getIntrinsicHeight());
        }
        Drawable rightDrawable = mIsEditStatus ? mDrawableCancel : mDrawableEdit;
        mTvEdit.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);

        mEditContainer.setVisibility(!mIsEditStatus ? View.GONE : View.VISIBLE);

        if (mIsEditStatus) {
            // 当编辑模式启动的时候，选择焦点
            mEditContainer.requestFocus();
        }
    }

    private void doDeleteSelectedWatchRecords(List<VBWatchRecord> vbWatchRecords, boolean isDeleteAll) {
        // Scroll position is captured before deleting, so the following reload can restore it in
        // recoverPosition.
        recordPosition();

        // Edit mode is left through the performClick below right after scheduling, without waiting
        // for the delete result. That click goes through onClick, which also clears the
        // selections. UI updates from a successful result are posted through HandlerUtils rather
        // than run in place.
        ThreadManager.getInstance().execIo(() -> {
            WatchRecordServer.getInstance().deleteWatchRecords(vbWatchRecords, isDeleteAll, (success, ids, isFinalIds) -> {
                if (success) {
                    QQLiveLog.d(TAG, "doDeleteSelectedWatchRecords onSuccess()");
                    HandlerUtils.post(() -> {
                        setDeleteTextByCount(0);
                    });
                    HandlerUtils.post(mLoadMoreListener::resetLastItemCount);
                } else {
                    SimpleTracer.trace(TAG, "", "doDeleteSelectedWatchRecords onFailure()");
                }
            });
        });
        // 退出编辑状态
        mTvEdit.performClick();
    }

    private void setDeleteCount() {
        // Example: with 50 records on the server and 20 adapter rows, select-all followed by
        // unchecking 3 rows leaves 17 selected, and the count becomes 50 - (20 - 17) = 47. With
        // everything selected it is 50. Otherwise it is just the number of selected rows.
        int count = mWatchRecordAdapter.getSelectedVBWatchRecord().size();
        if (mWatchRecordAdapter.isAllSelected()) {
            count = WatchRecordServer.getInstance().getAllWatchRecords().size();
        } else if (mWatchRecordAdapter.isAllCheck()) {
            count = (WatchRecordServer.getInstance().getAllWatchRecords().size() -
                    (mWatchRecordAdapter.getItemCount() - count));
        }
        setDeleteTextByCount(count);
    }

    @SuppressLint("SetTextI18n")
    private void setDeleteTextByCount(int count) {
        // No-op until initView has bound the delete button.
        if (mTvDelete == null) {
            return;
        }
        // Example: a count of 3 gives the delete string, the left-bracket string, 3 and the
        // right-bracket string in the highlight colour; a count of 0 shows the plain delete string
        // in the normal colour.
        if (count > 0) {
            mTvDelete.setText(getString(R.string.watch_record_delete) +
                    getString(R.string.watch_record_brackets_left) +
                    count +
                    getString(R.string.watch_record_brackets_right));

            mTvDelete.setTextColor(getResources().getColor(R.color.watch_record_progress));

        } else {
            mTvDelete.setText(getString(R.string.watch_record_delete));
            mTvDelete.setTextColor(getResources().getColor(R.color.watch_record_delete));
        }
    }

    private void setSelectedStatus() {
        if (mWatchRecordAdapter.isAllSelected()) {
            mTvSelectedAll.setText(getString(R.string.watch_record_unselect_all));
        } else {
            mTvSelectedAll.setText(getString(R.string.watch_record_select_all));
        }
    }

    private void doStartPlay(WatchRecordUiData watchRecordUiData, Map<String, Object> dtParamsMap) {
        // Items missing their record or poster do nothing when tapped.
        if (watchRecordUiData == null ||
                watchRecordUiData.record == null ||
                watchRecordUiData.poster == null) {
            // 数据异常
            return;
        }
        Action action = new Action();
        // video_time is multiplied by 1000 for startTime_ms, so it is treated as seconds; for
        // example, 95 becomes 95000.
        action.url = ActionUtils
                .createUrlBuilderByPath("Play")
                .appendParams("cid", PBParseUtils.read(watchRecordUiData.record.cid))
                .appendParams("title", PBParseUtils.read(watchRecordUiData.poster.title))
                .appendParams("subtitle", PBParseUtils.read(watchRecordUiData.series_text))
                .appendParams("startTime_ms", PBParseUtils.read(watchRecordUiData.record.video_time) * 1000)
                .appendParams("feeds_play_source", "history")
                .getUrl();
        // The row's report map is flattened into an encoded query string by generateReportParams
        // and passed as the referrer info.
        ActionUtils.doAction(getActivity(), action, new RefReportInfo(generateReportParams(dtParamsMap)));
    }

    @SuppressLint("DefaultLocale")
    private void showErrorView(int errCode) {
        Resources resources = mErrorView.getResources();
        // A true result from isMobileisConnected gives the generic error title, otherwise the
        // network error title. The subtitle is always the error-code label, a space and the code,
        // for example the label followed by 404.
        if (NetworkUtil.isMobileisConnected(mErrorView.getContext())) {
            mErrorView.setTitle(resources.getString(R.string.common_error));
        } else {
            mErrorView.setTitle(resources.getString(R.string.network_error));
        }
        mErrorView.setSubtitle(String.format("%s %d", resources.getString(R.string.error_code), errCode));
        mErrorView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the list's layout space. hideErrorView restores the list and edit button
        // but leaves the empty layout as it was.
        mRvContent.setVisibility(View.INVISIBLE);
        mTvEdit.setVisibility(View.INVISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
    }

    private void hideErrorView() {
        mErrorView.setVisibility(View.GONE);
        mRvContent.setVisibility(View.VISIBLE);
        mTvEdit.setVisibility(View.VISIBLE);
    }

    private void setReporterData() {
        Map<String, Object> params = new HashMap<>();
        params.put(REPORT_TAB_ELEMENT_KEY, REPORT_TAB_ELEMENT_VALUE);
        VideoReportUtils.setElementId(mTvEdit, REPORT_EDIT_ELEMENT_ID);
        VideoReportUtils.setElementParams(mTvEdit, params);
    }

    /**
     * Saved scroll state: the adapter position of the first attached child and its top offset in
     * pixels. An offset of 0 counts as nothing saved.
     */
    private int lastPosition = 0;
    private int lastOffset = 0;

    private void recordPosition() {
        if (mLayoutManager == null) {
            return;
        }
        // 保存当前可见区域第一个item的索引
        View itemView = mLayoutManager.getChildAt(0);
        if (itemView == null) {
            return;
        }
        // 算出第一个item顶部偏移量
        lastOffset = itemView.getTop();
        lastPosition = mLayoutManager.getPosition(itemView);
    }

    private void recoverPosition() {
        // Restores only when lastOffset is nonzero. Both values are reset after one use, so only
        // the reload following a recorded position is affected.
        if (mLayoutManager != null && lastOffset != 0) {
            // 恢复
            ((LinearLayoutManager) mLayoutManager).scrollToPositionWithOffset(lastPosition, lastOffset);
            lastPosition = 0;
            lastOffset = 0;
            if (mTvEdit != null) {
                mTvEdit.requestFocus();
            }
        }
    }

    private String generateReportParams(Map<String, Object> reportKv) {
        // Joins URL-encoded key=value pairs with '&'. Null keys or values become empty strings,
        // and a pair whose encoding throws is skipped. Example: {a=1, b=null} gives a=1&b=, in the
        // map's iteration order.
        if (reportKv == null || reportKv.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : reportKv.entrySet()) {
            String key = BaseUtils.nullAs(entry.getKey(), "");
            Object value = entry.getValue();
            String valueStr = value == null ? "" : value.toString();
            valueStr = BaseUtils.nullAs(valueStr, "");

            try {
                String encodedKey = UriUtils.encode(key);
                String encodedValue = UriUtils.encode(valueStr);
                builder.append(encodedKey).append("=").append(encodedValue).append("&");
            } catch (Throwable e) {
                QQLiveLog.e(TAG, "Error encode kv: key = " + key + ", value = " + valueStr);
            }
        }

        // Reached when every pair failed to encode, so no trailing '&' exists to remove.
        if (builder.length() == 0) {
            return "";
        }
        builder.deleteCharAt(builder.length() - 1); // 删除最后一个'&'
        return builder.toString();
    }

    /**
     * @param cancelList 未选中的记录
     * @return 当前全部记录中去掉未选中记录后的列表
     */
    private List<VBWatchRecord> getRealCheckedList(List<VBWatchRecord> cancelList) {
        if (Utils.isEmpty(mWatchRecordItemList)) {
            return new ArrayList<>();
        }

        // With nothing unchecked, the stored list itself is returned rather than a copy; the
        // caller wraps the result in a new ArrayList.
        if (Utils.isEmpty(cancelList)) {
            return mWatchRecordItemList;
        }

        List<VBWatchRecord> realList = new ArrayList<>(mWatchRecordItemList);

        // removeAll matches by VBWatchRecord equals and drops every element equal to any entry of
        // cancelList.
        realList.removeAll(cancelList);
        return realList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initDataHelper, which runs on each onCreateView.
        WatchRecordServer.getInstance().unregisterRecordStateCallback(this);
    }
}
