// Stand-in for the data-report SDK's reporting fragment base (not served): a plain AndroidX fragment;
// nothing is reported anywhere.
package com.tencent.qqlive.module.videoreport.inject.fragment;

import androidx.fragment.app.Fragment;

public class ReportAndroidXFragment extends Fragment {
}
