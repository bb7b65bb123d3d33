/*
 * Base activity for ad pages. On creation it tags the page for video reporting with the subclass's
 * simple class name, unless isUseDefaultPageId returns false. setFullScreen gives an immersive
 * window.
 */
package com.tencent.qqlive.qadcore.view;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.tencent.qqlive.qadreport.util.QAdVideoReportUtils;

/**
 * 广告页面的基类：默认以类名作为 VR 页面 id，子类可关闭后自行设置。
 */
public abstract class QADBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called from super.onCreate, so a subclass override must not rely on fields set later in
        // the subclass's own onCreate.
        if (isUseDefaultPageId()) {
            QAdVideoReportUtils.setVrPageId(this, getClass().getSimpleName());
        }
    }

    /**
     * 全屏显示：隐藏状态栏与导航栏。
     */
    protected void setFullScreen() {
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again;
        // LAYOUT_STABLE keeps the content from resizing when they do.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 是否使用默认的 VR 页面 id。
     */
    protected boolean isUseDefaultPageId() {
        return true;
    }
}
