package com.tencent.submarine.business.webview.transparent;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * The H5 page over a transparent window (route "H5Activity"): the page below stays visible where
 * the web page draws nothing.
 */
public class H5TransparentActivity extends H5CommonActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
