package com.tencent.vectorlayout.core.widget;

import com.tencent.vectorlayout.core.page.VLContext;

/**
 * The widget of a list node: a container whose children come and go with the list's data.
 */
public class VLScalableWidget extends VLViewWidget {

    public VLScalableWidget(VLContext vlContext, String type) {
        super(vlContext, type);
    }
}
