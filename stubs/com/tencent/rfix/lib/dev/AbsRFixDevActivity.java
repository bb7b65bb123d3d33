/*
 * Stand-in for the hot-patch SDK's developer page (an outside SDK this build does not carry): a
 * button that asks the page to apply the patch from the device's storage, and the page's log lines
 * below it.
 */
package com.tencent.rfix.lib.dev;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AbsRFixDevActivity extends Activity {
    private TextView mLogView;

    public abstract void applyPathInSDCard();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button applyButton = new Button(this);
        applyButton.setText("Apply patch");
        applyButton.setOnClickListener(v -> applyPathInSDCard());
        mLogView = new TextView(this);
        layout.addView(applyButton);
        layout.addView(mLogView);
        setContentView(layout);
    }

    protected void addLogInfo(String line) {
        if (mLogView != null) {
            mLogView.append(line + "\n");
        }
    }
}
