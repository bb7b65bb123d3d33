package com.tencent.vectorlayout.scripting;

/**
 * A Java function without result callable from scripts; parameters holds the call's arguments.
 */
public interface JavaVoidCallback {
    void invoke(ScriptValue receiver, ScriptValue parameters);
}
