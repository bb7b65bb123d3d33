/*
 * Loop adapter that gives every mapped page its own ImpressionModel. The model is stored as the
 * page's TAG_IMPRESSION extra and linked back to the page, and ImpressionLoopViewPager reads it
 * from there to feed visibility percentages.
 */
package com.tencent.submarine.business.framework.ui;

import androidx.viewpager.widget.ViewPager;

import com.tencent.submarine.basic.simpleadapter.pager.LoopPagerAdapter;
import com.tencent.submarine.basic.simpleadapter.pager.PagerItem;
import com.tencent.submarine.business.framework.report.ImpressionModel;

import java.util.List;

public class ImpressionViewPagerAdapter extends LoopPagerAdapter {


    public ImpressionViewPagerAdapter(ViewPager pager, List<?> dataList) {
        super(pager, dataList);
    }

    @Override
    protected void onConvertMappingFinish(PagerItem pagerItem) {
        ImpressionModel impression = new ImpressionModel();
        pagerItem.setExtra(PagerItem.TAG_IMPRESSION, impression);
        impression.setPagerItem(pagerItem);
    }
}
