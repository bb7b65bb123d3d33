/*
 * Keeps separate header, data and footer lists and presents them as one flat position space:
 * headers first, then data, then footers. Footers count only once the data list holds at least
 * mMinCountToShowFooter entries; that field is 0 unless set, so by default they always count.
 * Example with 2 headers, 3 data items and 1 footer: the total is 6, get(4) returns mItemList[2],
 * get(5) returns mFooterList[0], and get(6) returns null.
 */
package com.tencent.submarine.basic.simpleadapter.recycler;

import java.util.ArrayList;

/**
 * @Title: SimpleDataBuilder
 * @Description: 用于管理List<SimpleItem> 的HeaderCount 和 FooterCount
 */
public final class SimpleDataBuilder {

    private ArrayList<SimpleItem> mHeaderList = new ArrayList<>();
    private ArrayList<SimpleItem> mFooterList = new ArrayList<>();
    private ArrayList<SimpleItem> mItemList = new ArrayList<>();
    private int mMinCountToShowFooter;

    /**
     * 获取头部数量
     */
    public int getHeaderCount() {
        return mHeaderList.size();
    }

    /**
     * 获取尾部数量
     */
    public int getFooterCount() {
        // When hidden, footers drop out of getTotalCount, isFooterPos and get alike.
        return mItemList.size() >= mMinCountToShowFooter ? mFooterList.size() : 0;
    }

    /**
     * 获取除开头部和尾部的数量
     */
    public int getDataCount() {
        return mItemList.size();
    }

    /**
     * 获取所有数量
     */
    public int getTotalCount() {
        return getHeaderCount() + getDataCount() + getFooterCount();
    }

    /**
     * 是否是头部位置
     */
    boolean isHeaderPos(int position) {
        return getHeaderCount() > 0 && position < getHeaderCount() && position >= 0;
    }

    /**
     * 是否是尾部位置
     */
    boolean isFooterPos(int position) {
        return getFooterCount() > 0
                && position >= getHeaderCount() +  getDataCount()
                && position < getHeaderCount() + getDataCount() + getFooterCount();
    }

    public SimpleItem get(int position) {
        // Data is checked first, but the three ranges do not overlap, so the order does not change
        // the result.
        if (position >= getHeaderCount() && position < getHeaderCount() + getDataCount()) {
            return mItemList.get(position - getHeaderCount());
        } else if (getHeaderCount() > 0 && position >= 0 && position < getHeaderCount()) {
            return mHeaderList.get(position);
        } else if (getFooterCount() > 0 && position >= getHeaderCount() +  getDataCount() && position < getHeaderCount() + getDataCount() + getFooterCount()) {
            return mFooterList.get(position - getHeaderCount() - getDataCount());
        }
        return null;
    }

}
