/*
 * The framework offers only a setter for the hierarchy listener, so the current one is read by
 * reflection and kept inside a wrapper together with the manager's listener. reset puts the kept
 * listener back. A second setup over an existing wrapper reuses that wrapper's kept listener, so
 * wrappers never nest and the last listener passed replaces the earlier one.
 */
package com.tencent.qqlive.modules.attachable.impl;

import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

/** Chains a manager's hierarchy listener in front of the one a ViewGroup already had. */
public class OnHierarchyChangeListenerWrapper implements ViewGroup.OnHierarchyChangeListener {
    private final ViewGroup.OnHierarchyChangeListener mOriginal;
    private final ViewGroup.OnHierarchyChangeListener mListener;

    private OnHierarchyChangeListenerWrapper(ViewGroup.OnHierarchyChangeListener original,
                                             ViewGroup.OnHierarchyChangeListener listener) {
        mOriginal = original;
        mListener = listener;
    }

    public static void setup(ViewGroup viewGroup, ViewGroup.OnHierarchyChangeListener listener) {
        if (viewGroup == null) {
            return;
        }
        ViewGroup.OnHierarchyChangeListener current = current(viewGroup);
        if (current instanceof OnHierarchyChangeListenerWrapper) {
            // For example, setup(v, a) then setup(v, b) installs wrapper(original, b), not
            // wrapper(wrapper(original, a), b).
            current = ((OnHierarchyChangeListenerWrapper) current).mOriginal;
        }
        viewGroup.setOnHierarchyChangeListener(new OnHierarchyChangeListenerWrapper(current, listener));
    }

    public static void reset(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        ViewGroup.OnHierarchyChangeListener current = current(viewGroup);
        if (current instanceof OnHierarchyChangeListenerWrapper) {
            // Only a wrapper is replaced; a listener set directly on the view afterwards is left
            // as it is.
            viewGroup.setOnHierarchyChangeListener(((OnHierarchyChangeListenerWrapper) current).mOriginal);
        }
    }

    private static ViewGroup.OnHierarchyChangeListener current(ViewGroup viewGroup) {
        try {
            Field field = ViewGroup.class.getDeclaredField("mOnHierarchyChangeListener");
            field.setAccessible(true);
            return (ViewGroup.OnHierarchyChangeListener) field.get(viewGroup);
        } catch (Exception e) {
            // Any reflection failure reads as no current listener, and the wrapper then calls only
            // the manager's listener.
            return null;
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (mOriginal != null) {
            // The original listener runs first. mListener is called without a null check, so setup
            // must be given a non-null listener.
            mOriginal.onChildViewAdded(parent, child);
        }
        mListener.onChildViewAdded(parent, child);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (mOriginal != null) {
            mOriginal.onChildViewRemoved(parent, child);
        }
        mListener.onChildViewRemoved(parent, child);
    }
}
