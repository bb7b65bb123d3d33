package com.tencent.vectorlayout.script;

import com.tencent.vectorlayout.scripting.ScriptValue;

/**
 * The app modules a script context can require by name.
 */
public interface IScriptModuleProvider {
    /** The module's object, or null when there is no such module. */
    ScriptValue getModule(String name);
}
