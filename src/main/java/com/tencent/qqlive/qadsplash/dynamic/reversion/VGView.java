package com.tencent.qqlive.qadsplash.dynamic.reversion;

import android.content.Context;

import com.tencent.vigx.dynamicrender.action.processor.Reducer;
import com.tencent.vigx.dynamicrender.androidimpl.DRView;
import com.tencent.vigx.dynamicrender.element.BaseElement;
import com.tencent.vigx.dynamicrender.element.Root;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The view a dynamic-render template is shown in (its native elements are placed beside it).
 * Action processors may be registered before the template is inflated: they are kept and given to
 * each root the view gets.
 */
public class VGView extends DRView {
    private final Map<String, Reducer> mProcessors = new LinkedHashMap<>();

    public VGView(Context context) {
        super(context);
    }

    public void registerProcessor(String name, Reducer reducer) {
        mProcessors.put(name, reducer);
        Root root = getRoot();
        if (root != null && root.getDispatcher() != null) {
            root.getDispatcher().registerProcessor(name, reducer);
        }
    }

    @Override
    public void setRoot(Root root) {
        super.setRoot(root);
        if (root != null && root.getDispatcher() != null) {
            for (Map.Entry<String, Reducer> entry : mProcessors.entrySet()) {
                root.getDispatcher().registerProcessor(entry.getKey(), entry.getValue());
            }
        }
    }

    /** The element of the shown template with the id; null before a template is shown. */
    public BaseElement getElementById(String id) {
        Root root = getRoot();
        return root == null ? null : root.getElementById(id);
    }
}
