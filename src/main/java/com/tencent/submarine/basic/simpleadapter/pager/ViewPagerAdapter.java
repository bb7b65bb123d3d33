/*
 * PagerAdapter that turns each model in a list into a PagerItem through the convertMapping hook,
 * both at construction and on notifyChanged, dropping models that map to null. instantiateItem
 * takes an item, records its data position and listeners, and inflates a fresh view into the
 * container. destroyItem only removes that view, so nothing is reused. The getPosition hook lets
 * subclasses such as LoopPagerAdapter map adapter positions onto data positions.
 */
package com.tencent.submarine.basic.simpleadapter.pager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: ViewPagerAdapter
 * @Description: 这里的ViewPagerAdapter没有做复用回收机制,适用于一般的轮播、导航
 */
public class ViewPagerAdapter extends PagerAdapter  {

    public interface OnPageEventListener {
        void onEvent(View viewPager, int position, int resId, Object obj);
    }

    public static class OnPageListener {

        public void onClick(View viewPager, int position, int resId) {

        }

        public void onLongClick(View viewPager, int position, int resId) {

        }

    }

    /**
     * mItemList can be shorter than mModelList, because models mapped to null are skipped; every
     * position indexes mItemList.
     */
    private List<?> mModelList = new ArrayList<>();
    private List<PagerItem> mItemList = new ArrayList<>();

    protected ViewPager mViewPager;
    private LayoutInflater mLayoutInflater;
    private OnPageListener mOnPageListener;
    private OnPageEventListener mOnPageEventListener;

    /**
    * @param viewPager:
    * @param list: List<T>
    * @Description: Pager Adapter基类
    */
    public ViewPagerAdapter(ViewPager viewPager, List<?> list) {
        mViewPager = viewPager;
        // convertMapping runs inside this constructor, before subclass field initializers have run
        // and before mLayoutInflater is set, so overrides must not rely on either.
        copyRef(list);
        mLayoutInflater = LayoutInflater.from(mViewPager.getContext());
    }

    public void notifyChanged(List<?> list) {
        if (list != null) {
            copyRef(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the caller's list reference rather than a copy and rebuilds every PagerItem. A null
     * list leaves the current state untouched.
     */
    private void copyRef(List<?> list) {
        if (list != null) {
            mModelList = list;
            mItemList.clear();
            for (Object object : mModelList) {
                PagerItem pagerItem = convertMapping(object);
                if (pagerItem != null) {
                    onConvertMappingFinish(pagerItem);
                    mItemList.add(pagerItem);
                }
            }
        }
    }

    public List<?> getModelList() {
        return mModelList;
    }

    public List<PagerItem> getData() {
        return mItemList;
    }

    /**
     * Returns null for a position outside mItemList rather than throwing.
     */
    public PagerItem getItem(int position) {
        if (position >= 0 && position < mItemList.size()) {
            return mItemList.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return getItem(position).getTitle();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = null;
        // The item is looked up with the raw adapter position, which subclass getItem may remap.
        // The position is converted only afterwards, and the converted value is what gets stored
        // and passed on.
        PagerItem viewPagerHolder = getItem(position);
        position = getPosition(position);
        if (viewPagerHolder != null) {
            viewPagerHolder.mPos = position;
            viewPagerHolder.mIsFirst = position == 0;
            // mIsLast and mDataCount are based on the data count, not on getCount, so padding
            // pages in a subclass are not counted.
            viewPagerHolder.mIsLast = position == mItemList.size() - 1;
            viewPagerHolder.mDataCount = mItemList.size();
            // Listeners are bound only when a page is instantiated, so setting a listener later
            // does not reach pages that already exist.
            if (mOnPageListener != null) {
                viewPagerHolder.mSimplePageListener.bind(mOnPageListener, container, position);
            }
            if (mOnPageEventListener != null) {
                viewPagerHolder.mSimplePageEventListener.bind(mOnPageEventListener, container, position);
            }
            view = viewPagerHolder.onCreatePager(container, mLayoutInflater, position);
            container.addView(view);
        }
        return view;
    }

    /**
    * @Description: 这里没做复用及释放
    */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the View returned by instantiateItem, which is also the key checked in
        // isViewFromObject.
        container.removeView((View) object);
    }

    /**
     * 设置点击监听器
     */
    public ViewPagerAdapter setOnPageListener(OnPageListener listener) {
        mOnPageListener = listener;
        return this;
    }

    /**
     * 设置事件监听器
     */
    public ViewPagerAdapter setOnPageEventListener(OnPageEventListener listener) {
        mOnPageEventListener = listener;
        return this;
    }

    /**
    * @param object: 具体Model类型
    * @Description: 实现Model与具体PageHolder的映射关系
    */
    protected PagerItem convertMapping(Object object) {
        // The default maps every model to null, so the base class shows no pages unless this is
        // overridden.
        return null;
    }

    /**
     * 将Adapter位置映射为数据位置
     */
    protected int getPosition(int position) {
        return position;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    protected void onConvertMappingFinish(PagerItem pagerItem) {

    }

}
