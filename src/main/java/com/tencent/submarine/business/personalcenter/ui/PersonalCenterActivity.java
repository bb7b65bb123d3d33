/*
 * Hosts the personal center as a non-fullscreen activity that slides in from the bottom and out
 * toward the top. onCreate turns an optional destPath extra into tabKey and itemKey extras on its
 * own intent, then places a FramesetFragment built for IPersonalCenterFrameset. The menu fragment
 * later reads these extras from the activity intent to pick its first tab. A login callback is
 * registered in onCreate and removed in finish, and a logout clears local watch records and closes
 * the page. Activity results go first to the ActivityResultNotifier returned by
 * getActivityResultNotifier, and touches and configuration changes are reported to EventCollector.
 */
package com.tencent.submarine.business.personalcenter.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.business.frameset.FramesetFragment;
import com.tencent.submarine.business.framework.activity.BaseBusinessActivity;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.interfaces.LoginCallback;
import com.tencent.submarine.business.personalcenter.R;
import com.tencent.submarine.business.personalcenter.api.IPersonalCenterFrameset;
import com.tencent.submarine.business.watchrecord.WatchRecordServer;

import java.util.Map;

/**
 * 个人中心页面
 */
public class PersonalCenterActivity extends BaseBusinessActivity {

    private static final String MULTI_PATH_SPLIT_SYMBOL = "/";
    private final ActivityResultNotifier activityResultNotifier = new ActivityResultNotifier();

    private final LoginCallback mLoginCallback = new LoginCallback() {
        @Override
        public void onLogin(LoginType type, int errCode, String errMsg, int consumeTime) {
            super.onLogin(type, errCode, errMsg, consumeTime);
        }

        @Override
        public void onLogout(LoginType type, int errCode) {
            // A logout clears local watch records before finishing, and finish in turn unregisters
            // this callback.
            super.onLogout(type, errCode);
            // 清空本地观看记录
            WatchRecordServer.getInstance().clearAllLocalWatchRecord();
            // finish此页面
            PersonalCenterActivity.this.finish();
        }

        @Override
        public void onOverdue(LoginType type) {
            super.onOverdue(type);
        }
    };

    @NonNull
    public ActivityResultNotifier getActivityResultNotifier() {
        return activityResultNotifier;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        // Sets the slide-in from the bottom for the transition that is opening this activity.
        overridePendingTransition(R.anim.translate_in_from_bottom, 0);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String destPath = intent.getStringExtra("destPath");
        if (!TextUtils.isEmpty(destPath)) {
            // Only the first two segments are used: "favorite/x/y" gives tabKey favorite and
            // itemKey x. split drops trailing empty strings, so "/" yields an empty array and
            // takes the else branch, which stores "/" as the tabKey. "/history" gives tabKey ""
            // and itemKey history.
            String[] split = destPath.split(MULTI_PATH_SPLIT_SYMBOL);
            if (split.length > 0) {
                intent.putExtra("tabKey", split[0]);
                if (split.length > 1) {
                    intent.putExtra("itemKey", split[1]);
                }
            } else {
                intent.putExtra("tabKey", destPath);
            }
        }
        setContentView(R.layout.activity_personal_center);
        initView();
        LoginServer.get().register(mLoginCallback);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after super.finish so that it replaces the default close
        // transition.
        overridePendingTransition(0, R.anim.translate_out_from_top);
        // This pairs with the register call in onCreate. Because onLogout calls finish, a logout
        // also removes the callback.
        LoginServer.get().unRegister(mLoginCallback);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        activityResultNotifier.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        // The frameset implementation is registered for the interface before a fragment is created
        // from that interface. commitAllowingStateLoss avoids an exception when the state has
        // already been saved.
        FramesetFragment.registerFrameset(IPersonalCenterFrameset.class, PersonalCenterFrameset.class);
        FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
        fragTrans.replace(R.id.frameset_content, FramesetFragment.newInstance(IPersonalCenterFrameset.class));
        fragTrans.commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector sees each touch twice: once before dispatch, and once after it together
        // with the dispatch result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result =  super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    public boolean getFullScreenSwitch() {
        return false;
    }

    @NonNull
    @Override
    protected String getReportPageId() {
        return "page_user_center";
    }

    @Nullable
    @Override
    protected Map<String, ?> getReportParams() {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
