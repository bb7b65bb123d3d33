/*
 * Drives the new-drama page's poster group. At construction it pulls an optional
 * NewDramaPageCallback from the adapter context extras. When the refresh button is clicked, it
 * asks an ExtraBlockListHelper to change the block list and reports loading, next-page and finish
 * states to the registered UiStateChangeListener. A loading flag keeps a second click from
 * starting another change before the first one ends.
 */
package com.tencent.submarine.business.mvvm.submarinevm;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.protocol.pb.OperationMapKey;
import com.tencent.qqlive.protocol.pb.Section;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;
import com.tencent.submarine.basic.mvvm.controller.CellListContainer;
import com.tencent.submarine.business.mvvm.groupcell.FeedsFixPageCell;
import com.tencent.submarine.business.mvvm.utils.ExtraBlockListHelper;

public class FeedsFixPageVM extends BaseFeedsPosterGroupVM {
    private static final String EXTRA_KEY_NEW_DRAMA_CALLBACK = "new_drama_callback";

    private boolean isLoading;
    private ExtraBlockListHelper mHelper;
    private BaseFeedsPosterGroupVM.UiStateChangeListener mUiStateChangeListener;

    private final NewDramaPageCallback mCallback;

    public FeedsFixPageVM(BaseSectionController sectionController, CellListContainer cellListContainer, AdapterContext adapterContext) {
        super(sectionController, cellListContainer, adapterContext);
        mCallback = getNewDramaCallback(adapterContext);
    }

    private NewDramaPageCallback getNewDramaCallback(AdapterContext adapterContext) {
        // Returns null for a null context or a missing extra. A value of another type stored under
        // this key would throw ClassCastException.
        return adapterContext ==  null ? null : (NewDramaPageCallback) adapterContext.getExtra().get(EXTRA_KEY_NEW_DRAMA_CALLBACK);
    }

    public NewDramaPageCallback getCallback() {
        return mCallback;
    }

    @Override
    public String getPageId() {
        return "page_new_drama_home";
    }

    public boolean hasNextPageInit() {
        final BaseCell cell = getTargetCell();
        // Returns false unless the target cell is a FeedsFixPageCell; in that case the cell's
        // hasNextPage decides.
        if (!(cell instanceof FeedsFixPageCell)) {
            return false;
        }
        return ((FeedsFixPageCell) cell).hasNextPage();
    }

    public void onClickRefreshButton() {
        // Clicks that arrive while a change is running are dropped until onEnd clears the flag.
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (mHelper == null) {
            // Created once, on the first click, with the section data and the initial next-page
            // state; later clicks reuse it and its own paging state.
            mHelper = new ExtraBlockListHelper((Section) mSectionController.getData(), this, OperationMapKey.OPERATION_MAP_KEY_CHANGE_BAR, hasNextPageInit());
        }
        mHelper.change(new ExtraBlockListHelper.OnListener() {
            @Override
            public void onStart() {
                if (mUiStateChangeListener != null) {
                    mUiStateChangeListener.onLoading();
                }
            }

            @Override
            public void onEnd(boolean isSuccess) {
                // The flag is cleared first, so a listener can start a new refresh. The button
                // state is then updated before the finish callback runs.
                isLoading = false;
                if (mUiStateChangeListener != null) {
                    mUiStateChangeListener.onRefreshButtonUpdate(mHelper.hasNextPage());
                    mUiStateChangeListener.onLoadFinished(isSuccess);
                }
            }
        });
    }

    public void setUiStateChangeListener(BaseFeedsPosterGroupVM.UiStateChangeListener listener) {
        mUiStateChangeListener = listener;
    }

    public interface NewDramaPageCallback {
        void onAttachedToWindow();

        void onDetachedFromWindow();
    }
}
