/*
 * Custom vector-layout widget whose view is a LoadMoreLinearFooter made in onCreateView;
 * onMountView does nothing, so the footer keeps the state it had at creation.
 */
package com.tencent.submarine.vectorlayout.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.submarine.basic.component.ui.swipetoloadlayout.footer.LoadMoreLinearFooter;
import com.tencent.vectorlayout.vlcomponent.custom.VLCustomWidget;

public class VLHorizontalLoadingView extends VLCustomWidget {

    @NonNull
    @Override
    protected View onCreateView(Context context) {
        return new LoadMoreLinearFooter(context);
    }

    @Override
    protected void onMountView(@NonNull View view) {
        // do nothing
    }
}
