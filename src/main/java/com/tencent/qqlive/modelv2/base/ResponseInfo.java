/*
 * One page of results with flags for whether it is the first page and whether more pages follow;
 * BasePreGetNextPageModel reads these flags to route each response.
 */
package com.tencent.qqlive.modelv2.base;

import java.util.List;

public class ResponseInfo<T> {
    protected boolean mIsFirstPage;
    protected boolean mIsHaveNextPage;

    public ResponseInfo() {

    }

    /**
     * Keeps the given list object itself, so later changes to it show through getData.
     */
    public ResponseInfo(boolean firstPage, boolean havaNextPage, List<T> data) {
        mIsFirstPage = firstPage;
        mIsHaveNextPage = havaNextPage;
        mData = data;
    }

    protected List<T> mData;

    public List<T> getData() {
        return mData;
    }

    public boolean isFirstPage() {
        return mIsFirstPage;
    }

    public boolean isHaveNextPage() {
        return mIsHaveNextPage;
    }

    public void setData(List<T> data) {
        mData = data;
    }

    public void setIsFirstPage(boolean mIsFirstPage) {
        this.mIsFirstPage = mIsFirstPage;
    }

    public void setIsHaveNextPage(boolean mIsHaveNextPage) {
        this.mIsHaveNextPage = mIsHaveNextPage;
    }
}
