/*
 * Base activity that puts a subclass layout under a shared title bar. onCreate runs the business
 * base setup and sets the shared layout. It then finds the title bar and container, inflates
 * getLayoutId() into the container, and fills in a default title from getPageName and a back
 * button where none is set. The divider is shown when isShowDivide returns true, and the bar is
 * hidden rather than removed when isNeedTitleBar returns false.
 */
package com.tencent.submarine.business.framework.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.framework.R;
import com.tencent.submarine.business.framework.ui.titlebar.BaseTitleBar;
import com.tencent.submarine.business.framework.ui.titlebar.IconBackView;
import com.tencent.submarine.business.framework.ui.titlebar.TitleView;

public abstract class TitleBarActivity extends BaseBusinessActivity {

    private static final String TAG = "TitleBarActivity";

    private ViewGroup container;

    protected BaseTitleBar titleBar;

    /**
     * Must run after setContentView; title bar visibility is applied here, once, from
     * isNeedTitleBar.
     */
    private void findView() {
        titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setVisibility(isNeedTitleBar() ? View.VISIBLE : View.GONE);
        }
        container = findViewById(R.id.container);
    }

    /**
     * Without the container the subclass layout is never inflated, and an error with a stack trace
     * is logged.
     */
    private void initView() {
        if (container == null) {
            QQLiveLog.e(TAG, new Throwable(), "initView container empty");
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(this);
        // With a null root the layout's own root layout params are not applied, so addView gives
        // the child the container's default params.
        final View child = inflater.inflate(getLayoutId(),
                null, true);
        container.addView(child);
    }

    /**
     * Runs only the business base onCreate and skips this class's layout and title bar setup.
     */
    protected void create(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fills only empty slots, so a title or back view set earlier is kept; the back button
     * finishes the activity between the collector's before-click and click reports.
     */
    protected void initTitleBar() {

        if (titleBar.getTitleView() == null) {
            titleBar.setTitleView(new TitleView(this).setTitleText(getPageName()));
        }
        if (titleBar.getBackView() == null) {
            titleBar.setBackView(new IconBackView(this).setIcon(R.drawable.icon_black_back)
                    .setOnBackClickListener(v -> {
                        EventCollector.getInstance().onViewClickedBefore(v);//自动上报
                        finish();
                        EventCollector.getInstance().onViewClicked(v);//自动上报
                    }));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set after the base onCreate, so report setup and intent handling run before any of these
        // views exist.
        setContentView(R.layout.layout_base_activity);

        findView();

        initView();

        initTitleBar();

        if (isShowDivide()) {
            titleBar.showDivide(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
            boolean handled = super.dispatchTouchEvent(ev);
            EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, handled, false);
        return handled;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    /**
     * Read once during onCreate; false hides the bar, but the title and back views are still
     * created.
     */
    protected abstract boolean isNeedTitleBar();

    protected abstract int getLayoutId();

    protected abstract String getPageName();

    /**
     * Subclasses return true to show the title bar's divider at creation.
     */
    protected boolean isShowDivide() {
        return false;
    }
}
