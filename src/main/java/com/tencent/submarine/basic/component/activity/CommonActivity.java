package com.tencent.submarine.basic.component.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.component.ui.asyntools.AsyncInflateManager;

/**
 * Base of the app's activities: full screen (immersive) unless the page turns the switch off, in
 * which case both system bars stay shown.
 */
public class CommonActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applySystemBars();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AsyncInflateManager.getInstance().removeCachedViews(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            applySystemBars();
        }
    }

    private void applySystemBars() {
        if (getWindow() == null) {
            return;
        }
        if (getFullScreenSwitch()) {
            UIUtils.fullScreenImmersive(getWindow().getDecorView());
        } else {
            UIUtils.showPermanentNavigation(getWindow().getDecorView());
        }
    }

    /**
     * Whether the page is shown full screen.
     */
    public boolean getFullScreenSwitch() {
        return true;
    }
}
