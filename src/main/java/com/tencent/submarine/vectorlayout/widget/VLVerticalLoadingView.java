/*
 * Custom vector-layout widget that shows an ArrowLoadingView with the h5_loading_tips string as
 * its bottom tip; mounting changes nothing further.
 */
package com.tencent.submarine.vectorlayout.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.basic.component.ui.loading.ArrowLoadingView;
import com.tencent.submarine.vectorlayout.R;
import com.tencent.vectorlayout.vlcomponent.custom.VLCustomWidget;

public class VLVerticalLoadingView extends VLCustomWidget {

    @NonNull
    @Override
    protected View onCreateView(Context context) {
        ArrowLoadingView loadingView = new ArrowLoadingView(context);
        // The tip is set only once, at creation, because onMountView leaves the view as it is.
        loadingView.setBottomTips(StringUtils.getString(R.string.h5_loading_tips));
        return loadingView;
    }

    @Override
    protected void onMountView(@NonNull View view) {
        // do nothing
    }
}
