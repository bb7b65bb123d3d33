package com.tencent.vectorlayout.vlcomponent.custom;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * An app widget registered by tag (VectorLayout.registerWidget): a template node of that tag shows
 * the view it creates, mounted once it is made.
 */
public abstract class VLCustomWidget {

    @NonNull
    protected abstract View onCreateView(Context context);

    protected abstract void onMountView(@NonNull View view);

    public View createView(Context context) {
        View view = onCreateView(context);
        onMountView(view);
        return view;
    }
}
