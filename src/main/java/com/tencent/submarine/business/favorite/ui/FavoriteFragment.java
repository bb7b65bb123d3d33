/*
 * Shows the user's favorites in a FavoriteVerticalView and runs an edit mode in which items are
 * checked and deleted. State is shared with the feed adapter through its context's SimpleExtraMap:
 * the fragment writes two checkbox flags and a check-change callback there, and reads back a list
 * of checked positions stored as strings. Delete builds a request from that list, confirms it
 * through a dialog and sends it to FavoriteOperationManager. The result is posted back, updates
 * the saved favorite status, reloads the first page and restores the scroll position recorded
 * before the delete.
 */
package com.tencent.submarine.business.favorite.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.modules.adapter_architecture.SimpleExtraMap;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteItem;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineOperateFavoriteType;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.Utils;
import androidx.annotation.Nullable;
import com.tencent.submarine.basic.basicapi.functionalinterface.Function3;
import com.tencent.submarine.basic.basicapi.helper.toast.ToastHelper;
import com.tencent.submarine.basic.component.fragment.CommonFragment;
import com.tencent.submarine.basic.component.ui.HeaderAndFooterAdapter;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.mvvm.ModuleFeedsAdapter;
import com.tencent.submarine.business.favorite.R;
import com.tencent.submarine.business.favorite.api.FavoriteDataFactory;
import com.tencent.submarine.business.favorite.api.FavoriteRemoveCallback;
import com.tencent.submarine.business.favorite.manager.FavoriteOperationManager;
import com.tencent.submarine.business.favorite.ui.helper.FavoriteRemoveDialogHelper;
import com.tencent.submarine.business.favorite.ui.view.FavoriteVerticalView;
import com.tencent.submarine.business.favorite.viewmodel.FavoriteViewModel;
import com.tencent.submarine.business.framework.utils.PBParseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the single click listener for the edit toggle, select-all and delete controls, telling
 * them apart by view id.
 */
public class FavoriteFragment extends CommonFragment implements View.OnClickListener {

    private static final String TAG = "FavoriteFragment";
    /**
     * Keys in the adapter context's extra map: two booleans for showing and checking checkboxes,
     * the check-change callback, and the list of checked positions.
     */
    private static final String EXTRA_KEY_SHOW_CHECKBOX = "key_show_checkbox";
    private static final String EXTRA_KEY_CHECK_CHECKBOX = "key_check_checkbox";
    private static final String EXTRA_KEY_CHECK_FUNC = "key_check_func";
    private static final String EXTRA_KEY_CHECK_LIST = "key_check_list";

    /**
     * Removal results are reposted through HandlerUtils rather than handled on the calling thread,
     * so the MainThread-annotated doRemoveCallback touches views from the handler.
     */
    private final FavoriteRemoveCallback favoriteRemoveCallback =
            (resultCode, type, list) -> HandlerUtils.post(() -> doRemoveCallback(resultCode, type, list));
    /**
     * Registered in the extra map by initAdapter; receives changed position, checked count and
     * total count, and posts them to doCheckedChanged in the same way.
     */
    private final Function3<Integer, Integer, Integer> checkListChangedFunction =
            (position, checkedSize, totalSize) -> HandlerUtils
                    .post(() -> doCheckedChanged(position, checkedSize, totalSize));

    private FavoriteVerticalView favoriteVerticalView;
    private TextView mEditToggle;
    private View mEditControlContainer;
    private TextView mEditSelectedAll;
    private TextView mEditDelete;
    private FavoriteViewModel mViewModel;
    private ModuleFeedsAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * mIsEditStatus controls checkbox visibility; mIsSelectedAll is flipped by the select-all
     * control but also set by doCheckedChanged from the reported counts.
     */
    private boolean mIsEditStatus;
    private boolean mIsSelectedAll;
    /**
     * Loaded lazily on the first setEditStatus call and cached with bounds already set.
     */
    private Drawable mDrawableEdit;
    private Drawable mDrawableCancel;
    /**
     * Scroll anchor written by recordPosition before a delete and consumed by recoverPosition; an
     * offset of 0 also means nothing is recorded.
     */
    private int lastPosition = 0;
    private int lastOffset = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        initContentView(view);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    /**
     * favoriteVerticalView must be assigned before initAdapter, because getModuleFeedsAdapter
     * returns null without it and no adapter would be attached.
     */
    private void initContentView(@NonNull View layout) {
        favoriteVerticalView = layout.findViewById(R.id.fv_favorite_content);
        mEditControlContainer = layout.findViewById(R.id.ll__favorite_edit);
        mEditToggle = layout.findViewById(R.id.tv_favorite_edit);
        mEditSelectedAll = layout.findViewById(R.id.tv_favorite_edit_all);
        mEditDelete = layout.findViewById(R.id.tv_favorite_edit_delete);
        mEditToggle.setOnClickListener(this);
        mEditDelete.setOnClickListener(this);
        mEditSelectedAll.setOnClickListener(this);
        initAdapter();
        mEditToggle.requestFocus();
        RecyclerView recyclerView = favoriteVerticalView.getContentContainer();
        if (recyclerView != null) {
            mLayoutManager = recyclerView.getLayoutManager();
        }
    }

    /**
     * If the view model has no adapter, nothing is attached and the check callback is never
     * registered, so check changes would not reach doCheckedChanged.
     */
    private void initAdapter() {
        mAdapter = getModuleFeedsAdapter();
        if (mAdapter == null) {
            return;
        }
        HeaderAndFooterAdapter wrapAdapter = new HeaderAndFooterAdapter(mAdapter);
        RecyclerView recyclerView = favoriteVerticalView.getContentContainer();
        View footerView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_vertical_scroll_footer, recyclerView, false);
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_vertical_scroll_header, recyclerView,
                false);
        wrapAdapter.addHeaderView(headerView);
        wrapAdapter.addFooterView(footerView);
        recyclerView.setAdapter(wrapAdapter);
        SimpleExtraMap simpleExtraMap = getSimpleExtraMap();
        if (simpleExtraMap != null) {
            simpleExtraMap.put(EXTRA_KEY_CHECK_FUNC, checkListChangedFunction);
        }
    }

    @SuppressWarnings("RedundantOverride")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_favorite_edit) {
            // && binds tighter than ||, so edit mode can be entered only with a non-null,
            // non-empty adapter but can always be left; with zero items outside edit mode a toast
            // is shown instead.
            if (mAdapter != null && mAdapter.getItemCount() != 0 || mIsEditStatus) {
                mIsEditStatus = !mIsEditStatus;
                setEditStatus();
            } else {
                ToastHelper.showToast(getContext(), R.string.favorite_empty_tips);
            }
        } else if (v.getId() == R.id.tv_favorite_edit_all) {
            mIsSelectedAll = !mIsSelectedAll;
            setSelectedAllTextByStatus();
            setSelectedAllStatus();
        } else if (v.getId() == R.id.tv_favorite_edit_delete) {
            doDeleteLogic();
        }

        // Every click is reported to the event collector after it has been handled.
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Each case with nothing to delete exits edit mode by simulating a toggle click, which flips
     * mIsEditStatus back to false.
     */
    private void doDeleteLogic() {
        if (mAdapter == null) {
            mEditToggle.performClick();
            return;
        }
        List<String> checkedPositionList = getCheckedList();
        if (Utils.isEmpty(checkedPositionList)) {
            mEditToggle.performClick();
            return;
        }
        List<SubmarineFavoriteItem> deleteItemList;
        SubmarineOperateFavoriteType deleteType;
        // mIsSelectedAll stays true after unchecking items unless the count drops to zero.
        // Example: 10 items with all 10 checked sends DELETE_ALL with an empty list; 8 of 10
        // checked sends DELETE_OTHERS with a list built from the checked positions.
        if (mIsSelectedAll) {
            if (checkedPositionList.size() == mAdapter.getItemCount()) {
                deleteItemList = new ArrayList<>();
                deleteType = SubmarineOperateFavoriteType.SUBMARINE_OPERATE_TYPE_DELETE_ALL;
            } else {
                deleteItemList = FavoriteDataFactory.getDeleteItemsByAdapterFromOthers(checkedPositionList, mAdapter);
                deleteType = SubmarineOperateFavoriteType.SUBMARINE_OPERATE_TYPE_DELETE_OTHERS;
            }
        } else {
            deleteItemList = FavoriteDataFactory.getDeleteItemsByAdapter(checkedPositionList, mAdapter);
            deleteType = SubmarineOperateFavoriteType.SUBMARINE_OPERATE_TYPE_DELETE;
        }

        // DELETE_ALL legitimately carries an empty list, so only the other types bail out when the
        // list is empty.
        if (Utils.isEmpty(deleteItemList) && deleteType != SubmarineOperateFavoriteType.SUBMARINE_OPERATE_TYPE_DELETE_ALL) {
            mEditToggle.performClick();
            return;
        }
        // Recorded before the dialog so the reload after a successful delete can scroll back here.
        recordPosition();
        // The removal request is sent only from the dialog's action lambda.
        FavoriteRemoveDialogHelper.remove(getActivity(), () -> {
            FavoriteOperationManager.getInstance().doFavoriteRemoveOperation(deleteItemList, deleteType, favoriteRemoveCallback);
        });
    }

    /**
     * Edit mode is turned off first on every result. Codes 0 and 200 count as success; any other
     * code returns without updating saved status or reloading.
     */
    @MainThread
    private void doRemoveCallback(int resultCode, @NonNull SubmarineOperateFavoriteType type,
            @NonNull List<SubmarineFavoriteItem> removeList) {
        QQLiveLog.i(TAG, "doFavoriteRemoveOperation :" + resultCode + " ,and type : " + type);
        mEditToggle.performClick();
        if (resultCode != 0 && resultCode != 200) {
            return;
        }
        // The type is compared through its numeric value read by PBParseUtils, and each branch
        // updates the locally saved favorite status to match the kind of delete sent.
        if (SubmarineOperateFavoriteType.SUBMARINE_OPERATE_TYPE_DELETE.getValue() == PBParseUtils
                .read(type.getValue())) {
            FavoriteDataFactory.doSaveFavoriteStatusByUser(removeList, false);
        } else if (SubmarineOperateFavoriteType.SUBMARINE_OPERATE_TYPE_DELETE_ALL.getValue() == PBParseUtils
                .read(type.getValue())) {
            FavoriteDataFactory.doSaveFavoriteStatusFalse();
        } else if (SubmarineOperateFavoriteType.SUBMARINE_OPERATE_TYPE_DELETE_OTHERS.getValue() == PBParseUtils
                .read(type.getValue())) {
            FavoriteDataFactory.doSaveFavoriteStatusOthersFalse(removeList);
        }
        if (mViewModel != null) {
            // The callback is set before the retry so recoverPosition runs once the first page has
            // reloaded.
            mViewModel.setOnFirstPageLoadFinishCallback(() -> HandlerUtils.post(this::recoverPosition));
            mViewModel.retryLoadFirstPage();
        }
    }

    /**
     * Updates the toggle text and icon and the control bar visibility, then writes both flags to
     * the extra map, which also notifies the adapter.
     */
    private void setEditStatus() {
        mEditToggle.setText(Utils.getString(mIsEditStatus ? R.string.favorite_edit_cancel : R.string.favorite_edit));
        if (mDrawableEdit == null) {
            mDrawableEdit = getResources().getDrawable(R.drawable.icon_edit);
            mDrawableEdit.setBounds(0, 0, mDrawableEdit.getIntrinsicWidth(),
                    mDrawableEdit.getIntrinsicHeight());
        }
        if (mDrawableCancel == null) {
            mDrawableCancel = getResources().getDrawable(R.drawable.icon_edit_cancel);
            mDrawableCancel.setBounds(0, 0, mDrawableCancel.getIntrinsicWidth(),
                    mDrawableCancel.getIntrinsicHeight());
        }
        Drawable drawable = mIsEditStatus ? mDrawableCancel : mDrawableEdit;
        mEditToggle.setCompoundDrawablesWithIntrinsicBounds(drawable,
                null, null, null);
        mEditControlContainer.setVisibility(mIsEditStatus ? View.VISIBLE : View.GONE);
        if (mIsEditStatus) {
            mEditControlContainer.requestFocus();
        } else {
            // Leaving edit mode clears select-all, which clears the checked list through
            // setSelectedAllStatus.
            mIsSelectedAll = false;
            // 重置选中状态
            setSelectedAllStatus();
        }
        // 更新adapter状态
        Map<String, Boolean> extra = new HashMap<>(2);
        extra.put(EXTRA_KEY_SHOW_CHECKBOX, mIsEditStatus);
        extra.put(EXTRA_KEY_CHECK_CHECKBOX, mIsSelectedAll);
        setExtraBoolValue(extra);
    }

    private void setSelectedAllTextByStatus() {
        mEditSelectedAll
                .setText(mIsSelectedAll ? Utils.getString(R.string.favorite_edit_unselect_all)
                        : Utils.getString(R.string.favorite_edit_select_all));
    }

    /**
     * Either fills the checked list with every position or clears it, then pushes the flag to the
     * adapter.
     */
    private void setSelectedAllStatus() {
        Map<String, Boolean> extra = new HashMap<>(1);
        extra.put(EXTRA_KEY_CHECK_CHECKBOX, mIsSelectedAll);
        if (mIsSelectedAll) {
            doSelectedAll();
        } else {
            getCheckedList().clear();
        }
        setExtraBoolValue(extra);
        // Position -1 and total 0 are passed, so with items checked the counts never match and
        // mIsSelectedAll is left as set; with none checked it becomes false.
        HandlerUtils.post(() -> doCheckedChanged(-1, getCheckedList().size(), 0));
    }

    /**
     * Positions are stored as decimal strings from the unwrapped adapter's count, which excludes
     * header and footer: 3 items give "0", "1", "2".
     */
    private void doSelectedAll() {
        if (mAdapter == null) {
            return;
        }
        getCheckedList().clear();
        for (int i = 0; i < mAdapter.getItemCount(); ++i) {
            getCheckedList().add(i + "");
        }
    }

    /**
     * notifyDataSetChanged rebinds all items so they read the new flags; with no extra map nothing
     * is written or refreshed.
     */
    private void setExtraBoolValue(@NonNull Map<String, Boolean> extra) {
        SimpleExtraMap simpleExtraMap = getSimpleExtraMap();
        if (simpleExtraMap == null) {
            return;
        }
        simpleExtraMap.putAll(extra);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null when the adapter or its context is missing; callers then skip the shared-state
     * update.
     */
    private SimpleExtraMap getSimpleExtraMap() {
        if (mAdapter == null) {
            return null;
        }
        AdapterContext context = mAdapter.getContext();
        if (context == null) {
            return null;
        }
        return context.getExtra();
    }

    /**
     * Also caches mViewModel as a side effect; doRemoveCallback relies on it to reload.
     */
    private ModuleFeedsAdapter getModuleFeedsAdapter() {
        if (favoriteVerticalView == null) {
            return null;
        }
        mViewModel = favoriteVerticalView.getViewModel();
        return mViewModel.getAdapter();
    }

    /**
     * The list is created once and stored in the map, so later calls return the same instance and
     * clear/add change the shared state. With no map, a fresh list is returned and changes to it
     * are lost.
     */
    private List<String> getCheckedList() {
        SimpleExtraMap simpleExtraMap = getSimpleExtraMap();
        if (simpleExtraMap == null) {
            return new ArrayList<>();
        }
        Object checked = simpleExtraMap.get(EXTRA_KEY_CHECK_LIST);
        if (checked == null) {
            checked = new ArrayList<>();
            simpleExtraMap.put(EXTRA_KEY_CHECK_LIST, checked);
        }
        return checked instanceof List ? (List<String>) checked : new ArrayList<>();
    }

    /**
     * Highlights delete whenever something is checked. Example: 5 of 5 checked sets mIsSelectedAll
     * true; 4 of 5 leaves it unchanged; 0 checked sets it false. The select-all label is then
     * refreshed.
     */
    @MainThread
    private void doCheckedChanged(@NonNull Integer changedPosition, @NonNull Integer checkedSize,
            @NonNull Integer totalSize) {
        QQLiveLog.i(TAG, "changedPosition is:" + changedPosition
                + " ,and checkedSize is:" + checkedSize
                + " ,and totalSize is:" + totalSize
                + " ,and mIsSelectedAll is:" + mIsSelectedAll);
        if (checkedSize > 0) {
            mEditDelete.setTextColor(Utils.getColor(R.color.color_EF3C1E));
            if (checkedSize.equals(totalSize)) {
                mIsSelectedAll = true;
            }
        } else {
            mEditDelete.setTextColor(Utils.getColor(R.color.favorite_delete));
            mIsSelectedAll = false;
        }
        setSelectedAllTextByStatus();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach getModuleFeedsAdapter returns null, since it reads this reference.
        favoriteVerticalView = null;
    }

    /**
     * The position comes from the layout manager, so it counts the wrapped adapter's header item.
     */
    private void recordPosition() {
        if (mLayoutManager == null) {
            return;
        }
        View topView = mLayoutManager.getChildAt(0);// 获取可视列表中第一个子View
        if (topView == null) {
            return;
        }
        lastOffset = topView.getTop();// 获取第一个子View相对容器顶部的偏移量
        // getPosition(topView)方法返回第一个子View在列表中的位置
        lastPosition = mLayoutManager.getPosition(topView);
    }

    private void recoverPosition() {
        // A first child exactly at the top (offset 0) is treated as nothing to restore. The cast
        // assumes the container uses a LinearLayoutManager.
        if (mLayoutManager == null || lastOffset == 0) {
            return;
        }
        // 调用 LayoutManager 的 scrollToPositionWithOffset 方法来设定可视列表中的起始位置
        // 即最上方的子View为集合中的第 lastPosition 项；同时该子View的顶部位于相对容器顶部偏移量为 lastOffset 的位置
        ((LinearLayoutManager) mLayoutManager).scrollToPositionWithOffset(lastPosition, lastOffset);
        // Reset so a later reload without a new recording does not scroll again.
        lastPosition = 0;
        lastOffset = 0;
        if (mEditToggle != null) {
            mEditToggle.requestFocus();
        }
    }
}
