/*
 * Supplies a view pager's pages: how many there are, the data at a position, and the element built
 * for it. ViewPager builds every page up front and passes no element to reuse.
 */
package com.tencent.vigx.dynamicrender.element.viewpagerelement;

import com.tencent.vigx.dynamicrender.element.BaseElement;

/**
 * Supplies a view pager's pages.
 */
public abstract class Adapter {
    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract BaseElement instantiateItem(int position, BaseElement convertView, BaseElement parent);

    public abstract void destroyItem(int position, BaseElement holder);
}
