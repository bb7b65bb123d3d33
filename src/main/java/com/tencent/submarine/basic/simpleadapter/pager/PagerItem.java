/*
 * Base holder for one ViewPager page, wrapping a model of type T. ViewPagerAdapter.instantiateItem
 * fills the position fields and binds the two nested listeners before calling onCreatePager.
 * onCreatePager inflates getLayoutId, lets the subclass fill the view through bindPager and keeps
 * the result as mPagerView. The nested listeners forward clicks, long clicks and custom events to
 * the adapter's listeners along with the bound position, so subclasses only attach them to their
 * own child views.
 */
package com.tencent.submarine.basic.simpleadapter.pager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.basic.simpleadapter.recycler.impression.IImpressionExpand;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @Title: PagerItem<T>
 * @Description: Pager 的Holder基类,T 为Model的类型
 */
public abstract  class PagerItem<T> implements IImpressionExpand {

    public static final String TAG_IMPRESSION = "tag_impression";

    /**
     * getPayloadsType returns this value when the payload list is empty or its first entry is not
     * an Integer.
     */
    protected static final int NO_PAYLOADS = -1;
    protected HashMap<String, Object> mExtra = new HashMap<>(4);
    protected HashMap<Integer, Object> mElementMap = new HashMap<>(8);
    /**
     * Created from an instance context, so each listener is an inner object tied to this
     * PagerItem.
     */
    protected PagerItem<T>.SimplePageListener mSimplePageListener = new PagerItem.SimplePageListener();
    protected PagerItem<T>.SimplePageEventListener mSimplePageEventListener = new PagerItem.SimplePageEventListener();
    /**
     * mPos, mIsFirst, mIsLast and mDataCount are written by ViewPagerAdapter.instantiateItem,
     * using the data index after getPosition, just before the view is created.
     */
    protected int mPos;
    protected int mSubPos;
    protected int mSubId;
    protected boolean mIsFirst;
    protected boolean mIsLast;
    protected int mDataCount;

    protected T mModel = null;
    protected View mPagerView = null;

    public PagerItem(T model) {
        mModel = model;
    }

    /**
     * 设置附加数据
     */
    public void setExtra(String key, Object val) {
        mExtra.put(key, val);
    }

    public Object getExtra(String key) {
        return mExtra.get(key);
    }

    /**
    * @param parent: ViewPager
    * @param inflater:LayoutInflater
    * @Description: onCreatePager创建View，并绑定数据
    */
    public View onCreatePager(ViewGroup parent, LayoutInflater inflater, int position) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        // The view is bound before it is stored, so during bindPager getPagerView still returns
        // the previous view, or null on the first call. The payload list is always empty here, so
        // getPayloadsType yields NO_PAYLOADS.
        bindPager(view, position, Collections.<Object>emptyList());
        mPagerView = view;
        return view;
    }

    /**
     * Only the first payload is checked: [7, "x"] gives 7, while ["x"] or [] gives NO_PAYLOADS.
     */
    protected int getPayloadsType(List payloads) {
        if (payloads.size() > 0) {
            Object payload = payloads.get(0);
            if (payload instanceof Integer) {
                return (Integer) payload;
            }
        }
        return NO_PAYLOADS;
    }

    /**
     * @param view: Pager生成View
     * @param payloads: [payloadsType]
     * @Description: 绑定View与数据Model
     */
    protected abstract void bindPager(View view, int position, List payloads);

    /**
    * @Return: 获取本页的Layout Id
    */
    protected abstract int getLayoutId();

    public View getPagerView() {
        return mPagerView;
    }

    public T getModel() {
        return mModel;
    }

    public int getPos() {
        return mPos;
    }

    public boolean isFirst() {
        return mIsFirst;
    }

    public boolean isLast() {
        return mIsLast;
    }

    public int getDataCount() {
        return mDataCount;
    }

    /**
     * ViewPagerAdapter.getPageTitle returns this value; the default of null means the page has no
     * title.
     */
    public CharSequence getTitle() {
        return null;
    }

    /**
     * 获取本页的OnPageClickListener
     */
    public PagerItem<T>.SimplePageListener getSimplePageListener() {
        return mSimplePageListener;
    }

    /**
     * 获取本页OnPageEventListener
     */
    public PagerItem<T>.SimplePageEventListener getSimplePageEventListener() {
        return mSimplePageEventListener;
    }

    /**
     * Empty hook that subclasses may override; nothing in the adapters shown here calls it.
     */
    public void bindElement(HashMap<Integer, Object> elementMap) {

    }

    /**
    * @Description: Pager的Click监听器，绑定View和Model的引用
    */
    public class SimplePageListener implements View.OnClickListener, View.OnLongClickListener {

        private View pagerView;
        private ViewPagerAdapter.OnPageListener listener;
        private int position;

        /**
         * The holder passed by ViewPagerAdapter is the pager container, so callbacks receive the
         * ViewPager rather than the page view, together with the data position.
         */
        void bind(ViewPagerAdapter.OnPageListener listener, View holder, int position) {
            this.listener = listener;
            this.pagerView = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(pagerView, position, v.getId());
            }
            // Click collection runs after the listener, even when no listener is bound.
            EventCollector.getInstance().onViewClicked(v);
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onLongClick(pagerView, position, v.getId());
            }
            // Returning true consumes the long click even when no listener is bound.
            return true;
        }

    }

    /**
    * @Description: Pager的EventListener监听器，绑定View和Model的引用
    */
    public class SimplePageEventListener {

        private View pagerView;
        private ViewPagerAdapter.OnPageEventListener listener;
        private int position;

        void bind(ViewPagerAdapter.OnPageEventListener listener, View holder, int position) {
            this.listener = listener;
            this.pagerView = holder;
            this.position = position;
        }

        /**
         * The id of the view that raised the event is passed as resId. The call does nothing until
         * bind has run with a listener.
         */
        public void onEvent(View v, Object payload) {
            if (listener != null) {
                listener.onEvent(pagerView, position, v.getId(), payload);
            }
        }

    }

}
