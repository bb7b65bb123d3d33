/*
 * Makes a ViewPagerAdapter appear to loop. It adds mLoopCount padding pages before and after the
 * real ones. getPosition folds every adapter position back onto a data index, so getItem and
 * instantiateItem reuse the same PagerItem objects. initLast starts on the first real page, and
 * whenever scrolling settles inside the padding it jumps, without animation, to the real page that
 * shows the same data.
 */
package com.tencent.submarine.basic.simpleadapter.pager;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * @Title: LoopPagerAdapter
 * @Description: 首尾各多出 mLoopCount 页的循环 Adapter
 */
public class LoopPagerAdapter extends ViewPagerAdapter {

    private int mLoopCount = 3; //首尾各额外添加的页数

    public LoopPagerAdapter(ViewPager viewPager, List<?> list) {
        super(viewPager, list);
    }

    /**
     * 获取原始Adapter的数量
     * @return 真实可见的数量
     */
    private int getRealCount() {
        return super.getCount();
    }

    @Override
    public int getPosition(int position) {
        int realCount = getRealCount();
        // With 5 items and mLoopCount 3, position 0 gives ((0-3)%5+5)%5 = 2 and position 8 gives
        // 0, so each padding page shows the same data as the page realCount away. With no items
        // the position is returned unchanged.
        if (realCount == 0) {
            return position;
        }
        // 取模后再加一次 realCount，保证结果非负
        return ((position - mLoopCount) % realCount + realCount) % realCount;
    }

    @Override
    public int getCount() {
        int realCount = getRealCount();
        // The total is realCount plus mLoopCount pages at each end, for example 11 for 5 items,
        // and 0 when there is no data, so an empty adapter gets no padding pages.
        return realCount == 0 ? 0 : realCount + mLoopCount * 2;
    }

    @Override
    public PagerItem getItem(int position) {
        return super.getItem(getPosition(position));
    }

    public void initLast() {
        mViewPager.setCurrentItem(mLoopCount);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    int item = mViewPager.getCurrentItem();
                    // With 5 items the real range is 3..7. Settling on 2 jumps to 7 and settling
                    // on 8 jumps to 3; both pairs show the same data, so the unanimated jump is
                    // not visible.
                    if (item < mLoopCount) {
                        mViewPager.setCurrentItem(item + getRealCount(), false);
                    } else if (item > (getRealCount() - 1) + mLoopCount) {
                        mViewPager.setCurrentItem(item - getRealCount(), false);
                    }
                }
            }
        });
    }

}
