/*
 * Paged model that keeps the shown list in mDataList and prefetches the following page in the
 * background. Two inner BaseModel instances issue requests: FirstPageModel forwards to this
 * model's sendRequest and load chain, NextPageModel to sendGetNextPageRequest. A subclass reports
 * each response through updateData, which stores it in the matching inner model and routes it to
 * onLoadSucceeded or onLoadFailed by error code. After a page is shown, the next one is fetched
 * silently into mNextPageData, so a later getNextPage can hand it over at once and start the
 * following prefetch.
 */
package com.tencent.qqlive.modelv2.base;

import com.tencent.qqlive.modelv2.interceptor.Chain;

import java.util.ArrayList;

public abstract class BasePreGetNextPageModel<DataType> extends BaseModel<ResponseInfo<DataType>>{
    /**
     * Mirrors its request id into the outer mRequestId, so the outer field also tracks the
     * first-page request and is cleared when the result arrives.
     */
    private class FirstPageModel extends BaseModel<ResponseInfo<DataType>> {

        @Override
        protected synchronized void updateData(int errCode, ResponseInfo<DataType> responseInfo) {
            BasePreGetNextPageModel.this.mRequestId = null;
            super.updateData(errCode, responseInfo);
        }

        @Override
        public Object sendRequest() {
            BasePreGetNextPageModel.this.mRequestId = BasePreGetNextPageModel.this.sendRequest();
            return BasePreGetNextPageModel.this.mRequestId;
        }

        @Override
        protected void cancelRequest(Object id) {
            BasePreGetNextPageModel.this.cancelRequest(id);
        }

        @Override
        protected Chain<ResponseInfo<DataType>> createLoadDataChain() {
            return BasePreGetNextPageModel.this.createLoadDataChain();
        }
    }

    private class NextPageModel extends BaseModel<ResponseInfo<DataType>>{

        @Override
        protected void cancelRequest(Object id) {
            BasePreGetNextPageModel.this.cancelRequest(id);

        }

        @Override
        public Object sendRequest() {
            return BasePreGetNextPageModel.this.sendGetNextPageRequest();
        }
    }

    private FirstPageModel mFirstPageModel = new FirstPageModel();
    private NextPageModel mNextPageModel = new NextPageModel();;

    /**
     * mHaveNextPage says whether more pages exist beyond what is shown; mBackgroundHaveNextPage
     * keeps the flag of a prefetched page until getNextPage shows it; mNextPageIsBackgroundRequest
     * marks a pending next-page request as a silent prefetch.
     */
    protected boolean mHaveNextPage = true;
    protected boolean mBackgroundHaveNextPage = false;
    protected boolean mNextPageIsBackgroundRequest = false;

    protected ArrayList<DataType> mDataList = new ArrayList<>();
    protected ArrayList<DataType> mNextPageData = new ArrayList<>();

    protected abstract Object sendGetNextPageRequest();

    protected boolean needPreGetNextPage() {
        return true;
    }

    /**
     * A failed silent prefetch is not reported; only the flag is reset, so the next getNextPage
     * requests the page in the foreground. First-page and foreground failures reach listeners.
     */
    private void onLoadFailed(int errCode, ResponseInfo<DataType> info) {
        if (!info.isFirstPage() && mNextPageIsBackgroundRequest) {
            mNextPageIsBackgroundRequest = false;
        } else {
            sendMessageToUI(this, errCode, info);
        }
    }

    @Override
    public synchronized void cancel() {
        mFirstPageModel.cancel();
        mNextPageModel.cancel();
    }

    public synchronized void clearData() {
        mNextPageModel.cancel();
        mHaveNextPage = false;
        mBackgroundHaveNextPage = false;
        mNextPageIsBackgroundRequest = false;
        mDataList.clear();
        mNextPageData.clear();
    }

    public synchronized ArrayList<DataType> getDataList() {
        return mDataList;
    }

    public synchronized void getNextPage() {
        if (mNextPageData.isEmpty()) {
            if (mHaveNextPage) {
                // If a prefetch is still pending, refresh is skipped because the inner id is set,
                // and clearing the flag makes that pending response arrive as the foreground
                // result.
                mNextPageIsBackgroundRequest = false;
                mNextPageModel.refresh();
            } else {
                // With no more pages, listeners still get a reply: an empty, non-first page with
                // hasNextPage false.
                sendMessageToUI(this, 0, getResponseInfo(false, false, mNextPageData, null));
            }
        } else {
            // A prefetched page is shown without a new request; mNextPageModel still holds the
            // prefetch response, which is reported as this page's info.
            mDataList.addAll(mNextPageData);
            mNextPageData.clear();
            mHaveNextPage = mBackgroundHaveNextPage;
            ResponseInfo<DataType> info = mNextPageModel.getData();
            updateCustomData(info);
            sendMessageToUI(this, 0, info);
            // Example: pages 1 and 2 are shown and page 2 reported more; page 3 is now fetched
            // silently.
            if (mHaveNextPage && needPreGetNextPage()) {
                mNextPageModel.refresh();
                mNextPageIsBackgroundRequest = true;
            }
        }
    }

    protected ResponseInfo<DataType> getResponseInfo(boolean isFirstPage, boolean hasNextPage, ArrayList<DataType> list, Object pageContext) {
        return new ResponseInfo<>(isFirstPage, hasNextPage, list);
    }

    @Override
    public synchronized void loadData() {
        mFirstPageModel.loadData();
    }

    protected boolean needClearAll(){
        return false;
    }

    /**
     * info.getData is cast to ArrayList, so a subclass must supply an ArrayList there.
     */
    protected void onLoadSucceeded(ResponseInfo<DataType> info) {
        ArrayList<DataType> list = (ArrayList<DataType>) info.getData();
       if (info.isFirstPage()) {
           // An empty first page keeps the current list unless needClearAll returns true, yet
           // listeners are still notified below.
           if (!list.isEmpty() || needClearAll()) {
               mDataList.clear();
               mNextPageData.clear();
               mDataList.addAll(list);
               updateCustomData(info);
           }
           this.mHaveNextPage = info.isHaveNextPage();
           sendMessageToUI(this, 0, info);
           if (mHaveNextPage && needPreGetNextPage()) {
               mNextPageModel.refresh();
               mNextPageIsBackgroundRequest = true;
           }
       } else {
           // A prefetched page is only parked; it joins mDataList and reaches listeners on the
           // next getNextPage call.
           if (mNextPageIsBackgroundRequest) {
               mNextPageData.addAll(list);
               mNextPageIsBackgroundRequest = false;
               mBackgroundHaveNextPage = info.isHaveNextPage();
           } else {
               mDataList.addAll(list);
               updateCustomData(info);
               mHaveNextPage = info.isHaveNextPage();
               sendMessageToUI(this, 0, info);
               if (mHaveNextPage && needPreGetNextPage()) {
                   mNextPageModel.refresh();
                   mNextPageIsBackgroundRequest = true;
               }
           }
       }
    }

    protected void updateCustomData(ResponseInfo<DataType> info) {
    }

    /**
     * Drops any prefetched or pending next page before the first page reloads, so pages from the
     * old list are not appended; mDataList itself stays until the new first page arrives.
     */
    @Override
    public synchronized void refresh() {
        mNextPageModel.cancel();
        mNextPageData.clear();
        mNextPageIsBackgroundRequest = false;
        mFirstPageModel.refresh();
    }

    /**
     * Passing the response to the inner model clears that model's request id, so its next refresh
     * is not blocked, and stores it where getNextPage reads it back.
     */
    @Override
    protected synchronized void updateData(int errCode, ResponseInfo<DataType> data) {
        if (data.isFirstPage()) {
            mFirstPageModel.updateData(errCode, data);
        } else {
            mNextPageModel.updateData(errCode, data);
        }

        if (errCode == 0) {
            onLoadSucceeded(data);
        } else {
            onLoadFailed(errCode, data);
        }
    }
}
