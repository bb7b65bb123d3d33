/*
 * Component that shows its child inputs as pages of a pager. getInput gives the engine a fixed
 * description of a ViewPagerElement that fills its parent. initProps parses each input under
 * "children" into its own Container page and collects the pages into a PageAdapter.
 * onComponentCreated takes the first child of the component's element as the ViewPager and gives
 * it that adapter and this listener, so initProps must run before it. The pager callbacks only
 * log.
 */
package com.tencent.vigx.dynamicrender.component.viewpager;

import com.tencent.vigx.dynamicrender.component.Component;
import com.tencent.vigx.dynamicrender.element.BaseElement;
import com.tencent.vigx.dynamicrender.element.Container;
import com.tencent.vigx.dynamicrender.element.Property;
import com.tencent.vigx.dynamicrender.element.viewpagerelement.Adapter;
import com.tencent.vigx.dynamicrender.element.viewpagerelement.ViewPager;
import com.tencent.vigx.dynamicrender.log.LLog;
import com.tencent.vigx.dynamicrender.parser.IInput;
import com.tencent.vigx.dynamicrender.parser.Parser;
import com.tencent.vigx.dynamicrender.parser.PropertyParser;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewPagerComponent extends Component implements ViewPager.PagerChangedListener{
    public static final String Tag = "ViewPager";
    private static final String CHILDREN = "children";
    private static final String DATA_LIST = "data-list";
    private static final String CELLS = "cells";
    private static final String CELL_TYPE = "cell-type";
    private static final String CELL_IDS = "cell-ids";
    private int mCoordinateType;
    /**
     * Built in initProps and handed to the pager in onComponentCreated; it is null before
     * initProps runs.
     */
    private PageAdapter mAdapter;
    private Parser mParser;
    public ViewPagerComponent(int coordinateType) {
        super(coordinateType);
        mCoordinateType = coordinateType;
    }

    @Override
    public IInput getInput() {
        // Needs attachFactory to have run, because getFactory returns null until then.
        return getFactory().createInput(
                "{\"type\":\"ViewPagerElement\",\"width\":\"100%\",\"height\":\"100%\"}");
    }

    @Override
    protected void initProps(HashMap<String, Object> data) {
        LLog.d(Tag, "initProps " + data.toString());
        // A new Parser is created on each initProps call, from the attached factory.
        mParser = new Parser(getFactory());
        ArrayList<BaseElement> eles = new ArrayList<BaseElement>(); // 转移持有关系
        // The value under "children" must be an IInput array, or the cast throws. If the key is
        // missing, the adapter gets zero pages.
        IInput[] children = (IInput[]) data.get(CHILDREN);
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                IInput childInput = children[i];
                // Null entries are skipped, so page indices close up; for example, children [a,
                // null, b] give two pages, at positions 0 and 1.
                if (childInput != null) {
                    Container pageContainer =  (Container) PropertyParser
                        .createElement(Container.Tag, getFactory(), mCoordinateType);
                    // The child input is parsed into the fresh container, which becomes the page's
                    // root.
                    mParser.parseWithParent(childInput, pageContainer);
                    // Each page fills the pager in both directions and centers its content along
                    // the main axis.
                    pageContainer.getYogaNode().setWidthPercent(100);
                    pageContainer.getYogaNode().setHeightPercent(100);
                    pageContainer.getYogaNode().setJustifyContent(Property.getJustifyContent("center"));
                    // Absolute positioning takes each page out of flex flow, so pages do not push
                    // each other aside.
                    pageContainer.getYogaNode().setPositionType(Property.getPositionType("absolute"));
                    eles.add(pageContainer);
                }
            }
        }
        // The adapter copies the list into its own list.
        mAdapter = new PageAdapter(eles);
        LLog.d(Tag, eles.size() + " ");
    }

    @Override
    public void onComponentCreated() {
        LLog.d(Tag, "onComponentCreated ");
        BaseElement ele = getComponentElement();
        // Without a child element the pager is never wired, and the adapter stays unused.
        if (ele != null && ele.getChildren() != null && ele.getChildren().size() > 0) {
            // The cast assumes the first child is the element built from getInput's description.
            ViewPager viewPager = (ViewPager) ele.getChildren().get(0);
            viewPager.setAdapter(mAdapter);
            viewPager.setPagerChangedListener(this);
        }
    }

    @Override
    public String getName() {
        return Tag;
    }

    @Override
    public void onPagerChanged(int prePageIndex, int currentPageIndex) {
        LLog.d(Tag, "onPagerChanged " + prePageIndex + " , targetPosition " + currentPageIndex);
    }

    @Override
    public void onPagerMoving(float percent, float targetPosition) {
        LLog.d(Tag, "onPagerMoving " + percent + " , targetPosition " + targetPosition);
    }

    @Override
    public void onPagerMovingEnd(int currentPage) {
        LLog.d(Tag, "onPagerMovingEnd " + currentPage);
    }

    /**
     * Serves a fixed list of prebuilt page elements. instantiateItem ignores convertView and
     * parent and always returns the prebuilt element for that position, so no recycling takes
     * place. A position outside 0..count-1 throws from ArrayList.get.
     */
    class PageAdapter extends Adapter{
        ArrayList<BaseElement> mEleList = new ArrayList<BaseElement>();

        public PageAdapter(ArrayList<BaseElement> mData) {
            // A null list leaves the adapter empty, and getCount returns 0.
            if (mData != null) {
                mEleList.clear();
                mEleList.addAll(mData);   
            }
        }

        @Override
        public int getCount() {
            return mEleList.size();
        }

        @Override
        public Object getItem(int position) {
            return mEleList.get(position);
        }

        @Override
        public BaseElement instantiateItem(int position, BaseElement convertView, BaseElement parent) {
            return mEleList.get(position);
        }

        @Override
        public void destroyItem(int position, BaseElement holder) {
            // The reset element is the same instance that instantiateItem returns later for that
            // position, so the page is reused after its reset.
            holder.reset();
        }
    }
}
