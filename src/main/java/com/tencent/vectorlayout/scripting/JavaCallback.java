package com.tencent.vectorlayout.scripting;

/**
 * A Java function callable from scripts; parameters holds the call's arguments as an array.
 */
public interface JavaCallback {
    Object invoke(ScriptValue receiver, ScriptValue parameters);
}
