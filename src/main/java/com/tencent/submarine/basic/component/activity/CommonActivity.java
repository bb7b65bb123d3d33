package com.tencent.submarine.basic.component.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's activities. An activity that turns on its full-screen switch is laid out
 * over the whole screen, status bar hidden; dialogs it shows follow that mode.
 */
public class CommonActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getFullScreenSwitch()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Whether this activity shows full screen; off unless a subclass turns it on.
     */
    public boolean getFullScreenSwitch() {
        return false;
    }
}
