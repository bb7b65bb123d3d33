/*
 * Full-screen list page that hosts a UniversalFeedsFragment. It is driven by three intent extras:
 * "requestParams" (JSON), "title" and "type". onCreate parses the request parameters first,
 * because initFragments passes them to the fragment and getReportPageId reads them. The title bar
 * gets a title, a back icon and, for search pages, a search tool, each only if the bar does not
 * already hold one. On every resume the title containers are made transparent and list layout
 * extras are pushed into the fragment's FeedPageLogic. A source page is pushed to the tracker on
 * create and popped when the back icon is tapped.
 */
package com.tencent.submarine.business.mvvm.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.submarine.basic.component.entity.PageRequestParam;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.mvvm.style.StyleConfigPool;
import com.tencent.submarine.business.framework.activity.BaseBusinessActivity;
import com.tencent.submarine.business.framework.ui.SearchVideoView;
import com.tencent.submarine.business.framework.ui.titlebar.BaseTitleBar;
import com.tencent.submarine.business.framework.ui.titlebar.IconBackView;
import com.tencent.submarine.business.framework.ui.titlebar.TitleView;
import com.tencent.submarine.business.mvvm.Constants;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.submarine.business.mvvm.fragment.UniversalFeedsFragment;
import com.tencent.submarine.business.mvvm.logic.FeedPageLogic;
import com.tencent.submarine.business.proxy.ISourcePageTracker;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.business.report.VideoReportUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ListPageActivity extends BaseBusinessActivity {
    private static final String TAG = "ListPageActivity";

    /**
     * Value of the "type" extra that adds a search tool to the title bar.
     */
    private static final String PAGE_TYPE_SEARCH = "search";
    /***
     * 外层TVHub页面下钻的子频道: 影视库频道
     */
    private static final String TVHUB_SUBPAGE_REQUEST_PAGE_TYPE = "film_library_subpage";

    /**
     * Created in initFragments; insertListLayoutParams checks it for null.
     */
    private UniversalFeedsFragment mListContentFragment;
    private PageRequestParam requestParams;
    private BaseTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Slide-in-from-bottom enter animation; 0 means no exit animation for the previous screen.
        overridePendingTransition(R.anim.translate_in_from_bottom, 0);
        // Runs before super.onCreate, so requestParams is already set if getReportPageId is called
        // during that call.
        initRequestParam();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_page);
        initView();
        ProxyContainer.get(ISourcePageTracker.class).trackPage("page_tv_home_sec");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both steps run on every resume, so any change made to the title layout or the adapter
        // extras while paused is overwritten.
        adjustTitleLayout();
        insertListLayoutParams();
    }

    /**
     * Clears the background of all three title containers and forces the title width to wrap
     * content, creating params when the view has none.
     */
    private void adjustTitleLayout() {
        View backView = findViewById(R.id.back_view_container);
        View titleView = findViewById(R.id.title_view_container);
        View toolsView = findViewById(R.id.tool_view_container);
        backView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setBackgroundColor(Color.TRANSPARENT);
        toolsView.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup.LayoutParams params = titleView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleView.setLayoutParams(params);
    }

    private String getPageType() {
        // Null when the extra is missing; the search check below still works because equals is
        // called on the constant.
        return getIntent().getStringExtra("type");
    }

    protected String getPageName() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected String getReportPageId() {
        PageRequestParam pageRequestParam = requestParams;
        if (pageRequestParam != null && TVHUB_SUBPAGE_REQUEST_PAGE_TYPE.equals(pageRequestParam.params.get("page_type"))) {
            return "page_tv_home_sec";
        }
        return null;
    }

    private void initView() {
        titleBar = findViewById(R.id.title_bar);
        initTitleBar();
        initFragments();
    }

    protected void initTitleBar() {
        // Each part below is created only when the bar lacks one, so views already present in the
        // title bar are kept.
        titleBar.setBackgroundColor(0);
        if (titleBar.getTitleView() == null) {
            final TitleView titleView = new TitleView(this).setTitleText(getPageName());
            titleView.setTextSize(20.0F);
            titleView.setTextColor(getResources().getColor(R.color.white));
            titleBar.setTitleView(titleView);
        }

        if (titleBar.getBackView() == null) {
            final IconBackView backView = new IconBackView(this).setIcon(R.drawable.icon_back_light)
                    .setOnBackClickListener(v -> {
                        // Reports the tap, closes the page and pops the page that onCreate pushed
                        // onto the tracker.
                        EventCollector.getInstance().onViewClickedBefore(v);
                        setReport(v, "return_btn");
                        finish();
                        ProxyContainer.get(ISourcePageTracker.class).popPage();
                        EventCollector.getInstance().onViewClicked(v);
                    });
            titleBar.setBackView(backView);
            // The element id is also set when the view is created, not only on click, so reports
            // made before any tap carry it too.
            setReport(backView, "return_btn");
        }
        if (titleBar.getToolView() == null && PAGE_TYPE_SEARCH.equals(getPageType())) {
            SearchVideoView searchVideoView = new SearchVideoView(this);
            titleBar.setToolView(searchVideoView);
            // The click is forwarded to the search view's own onClick, wrapped in the collector's
            // before and after calls.
            searchVideoView.setOnClickListener(v -> {
                EventCollector.getInstance().onViewClickedBefore(v);
                searchVideoView.onClick(searchVideoView);
                setReport(titleBar.getToolView(), "search_btn");
                EventCollector.getInstance().onViewClicked(v);
            });
            setReport(titleBar.getToolView(), "search_btn");
        }


    }

    private void setReport(View view, String etId) {
        VideoReportUtils.setElementId(view, etId);
    }

    private void initFragments() {
        // Pull-to-refresh is off, and the loading and footer modes are on; the same request params
        // object goes to the fragment.
        final Bundle bundle = new Bundle();
        bundle.putSerializable("feed_fragment_page_request_param", requestParams);
        bundle.putBoolean("disable_pull_refresh", true);
        bundle.putBoolean("show_loading", true);
        bundle.putBoolean("loaded_footer_mode", true);

        mListContentFragment = new UniversalFeedsFragment();
        mListContentFragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.list_container, mListContentFragment);
        // Allowing state loss lets the commit run even after state was saved, but the transaction
        // is not kept if the state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @SuppressWarnings("checkstyle:MethodLength")
    private void initRequestParam() {
        Map<String, String> requestParams = new HashMap<>();
        String params = getIntent().getStringExtra("requestParams");
        try {
            JSONObject jsonObject = new JSONObject(params);
            String pageId = jsonObject.optString("page_id");
            if (!TextUtils.isEmpty(pageId)) {
                requestParams.put("page_id", pageId);
            }
            String pageType = jsonObject.getString("page_type");
            if (!TextUtils.isEmpty(pageType)) {
                requestParams.put("page_type", pageType);
            }
        } catch (Exception e) {
            QQLiveLog.e(TAG, "get request parameters fail : " + e.toString());
        }
        this.requestParams = new PageRequestParam(requestParams);
    }

    private void insertListLayoutParams() {
        // Skips quietly until the fragment exists and has created its FeedPageLogic.
        if (mListContentFragment == null) {
            return;
        }
        final FeedPageLogic logic = mListContentFragment.getFeedPageLogic();
        if (logic == null) {
            return;
        }
        final Map<String, Object> extraParams = new HashMap<>(1);
        // The ratio comes from StyleConfigPool.spanRatio(1, 5), and the cell gap is 29 dp
        // converted to pixels for the current screen.
        extraParams.put(Constants.FEED_LIST_RATIO, StyleConfigPool.spanRatio(1, 5));
        extraParams.put(Constants.CELL_HORIZONTAL_GAP, AppUIUtils.dip2px(29.0F));
        logic.addAdapterContextExtra(extraParams);
    }

    @Nullable
    @Override
    protected Map<String, ?> getReportParams() {
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, motionevent, false, true);
        boolean result = super.dispatchTouchEvent(motionevent);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, motionevent, result, false);
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

}
