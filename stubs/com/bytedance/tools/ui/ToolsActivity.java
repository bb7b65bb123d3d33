package com.bytedance.tools.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the third-party ad SDK's test-tools screen (no ad SDK here): a page that says so.
 */
public class ToolsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("ad test tools not available");
        setContentView(text);
    }
}
