/*
 * Debug host that shows one FeedsFragment built from a fixed page request, so feed page logic can
 * be exercised without normal navigation. onCreate inflates layout a1, puts the fragment into
 * R.id.gt and commits, while createPageFragment packs a hard-coded string map into a
 * PageRequestParam passed as a fragment argument. Each window focus gain re-applies immersive
 * fullscreen flags. The remaining overrides bracket their super calls with QAPM timing hooks and
 * EventCollector reports.
 */
package com.tencent.submarine.ui.debug;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;
import com.tencent.submarine.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.basic.component.entity.PageRequestParam;
import com.tencent.submarine.business.mvvm.fragment.FeedsFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面逻辑调试专用
 */
@QAPMInstrumented
public class PageTestActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        QAPMTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a1);

        Fragment fragment = createPageFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace rather than add matters on recreation: the fragment manager restores the
        // previous fragment and onCreate builds a new one, and replace leaves only one in the
        // container.
        ft.replace(R.id.gt, fragment);
        // commit is asynchronous, so the fragment is attached after onCreate returns rather than
        // on this line.
        ft.commit();

        QAPMAppInstrumentation.activityCreateEndIns();
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this);
    }

    private Fragment createPageFragment() {
        // Every value is a string because the map is Map<String, String>; the page_id value is
        // repeated as channelid inside data_key, so changing one without the other gives a request
        // whose two ids disagree.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("load_type", "0");
        dataMap.put("page_id", "120136");
        dataMap.put("pb_detail", "1");
        dataMap.put("page_type", "immersive");
        dataMap.put("pb_operation", "1");
        dataMap.put("is_page_visible", "1");
        dataMap.put("data_key", "channelid=120136&scene=8");

        PageRequestParam requestParam = new PageRequestParam(dataMap);
        Bundle arguments = new Bundle();
        // putSerializable requires PageRequestParam to be Serializable; the parameter is written
        // into the Bundle rather than shared by reference.
        arguments.putSerializable("feed_fragment_page_request_param", requestParam);

        Fragment fragment = new FeedsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Flags are re-applied on every focus gain because the system clears HIDE_NAVIGATION and
        // FULLSCREEN after user interaction or when another window takes focus, so without this
        // the bars would stay visible.
        if (hasFocus) {
            final View decorView = getWindow().getDecorView();
            // The LAYOUT_ flags let content draw behind the hidden bars, so the layout does not
            // jump when the bars appear or disappear.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION        //隐藏虚拟按键
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        // The before and after collector calls bracket the framework dispatch; the consumed result
        // from super is passed on and returned unchanged.
        boolean isExhasust = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, isExhasust, false);
        return isExhasust;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        QAPMAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        // Begin and end hooks bracket super.onResume so the measured span covers exactly the
        // framework resume work.
        QAPMAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        QAPMAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        QAPMAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
