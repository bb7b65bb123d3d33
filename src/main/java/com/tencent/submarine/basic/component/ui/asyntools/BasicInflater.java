package com.tencent.submarine.basic.component.ui.asyntools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A plain LayoutInflater for pre-inflation: short tag names are looked up in android.widget,
 * android.webkit and android.app before the platform's own lookup.
 */
public class BasicInflater extends LayoutInflater {
    private static final String[] CLASS_PREFIX_LIST = {
            "android.widget.",
            "android.webkit.",
            "android.app."
    };

    public BasicInflater(Context context) {
        super(context);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new BasicInflater(newContext);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        for (String prefix : CLASS_PREFIX_LIST) {
            try {
                View view = createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (ClassNotFoundException e) {
                // Not in this package: the next prefix or the platform lookup takes it.
            }
        }
        return super.onCreateView(name, attrs);
    }
}
