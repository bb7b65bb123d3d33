/*
 * Supplies a PosterLeftPicProgressView built in code for the async inflate tools, so no layout
 * resource is read.
 */
package com.tencent.submarine.business.mvvm.submarineview.inflate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tencent.submarine.basic.component.ui.asyntools.IInflateProducer;
import com.tencent.submarine.business.mvvm.submarineview.PosterLeftPicProgressView;

public class PosterLeftPicProgressViewProducer implements IInflateProducer {

    @Override
    public View inflate(Context context, int resource, @Nullable ViewGroup root, boolean attachToRoot) {
        // The resource, root and attachToRoot arguments are ignored, so the returned view is never
        // attached to root here.
        return new PosterLeftPicProgressView(true, context);
    }
}
