package com.tencent.vectorlayout.scriptplugin;

import com.tencent.vectorlayout.scripting.ScriptValue;

/**
 * An app module for card scripts: it registers its functions on the module object scripts get.
 */
public interface IScriptInterfaceHandler {
    void registerFunctions(ScriptValue module);
}
