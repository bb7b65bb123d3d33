package com.tencent.qqlive.module.videoreport.inject.fragment;

import android.view.View;

/**
 * Stand-in for the data-report SDK's fragment hook (not served): fragments hand it their created views;
 * nothing is reported anywhere.
 */
public class AndroidXFragmentCollector {

    public static void onAndroidXFragmentViewCreated(Object fragment, View view) {
    }
}
