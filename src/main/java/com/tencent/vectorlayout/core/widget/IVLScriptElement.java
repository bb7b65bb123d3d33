package com.tencent.vectorlayout.core.widget;

import com.tencent.vectorlayout.scripting.JavaCallback;

/**
 * A node as card scripts see it: functions registered on it can be called from scripts.
 */
public interface IVLScriptElement {
    void registerScriptApi(String name, JavaCallback callback);
}
