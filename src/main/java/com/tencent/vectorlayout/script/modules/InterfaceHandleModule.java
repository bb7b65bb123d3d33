package com.tencent.vectorlayout.script.modules;

import com.tencent.vectorlayout.easyscript.EasyScript;
import com.tencent.vectorlayout.scripting.ScriptValue;
import com.tencent.vectorlayout.scriptplugin.IScriptInterfaceHandler;

/**
 * An app module in a script environment: its object is made on first use and the handler
 * registers its functions on it.
 */
public class InterfaceHandleModule {
    private final EasyScript mScript;
    private final IScriptInterfaceHandler mHandler;
    private ScriptValue mModule;

    public InterfaceHandleModule(EasyScript script, IScriptInterfaceHandler handler) {
        mScript = script;
        mHandler = handler;
    }

    public synchronized ScriptValue getModuleObject() {
        if (mModule == null) {
            mModule = mScript.createObject();
            if (mHandler != null) {
                mHandler.registerFunctions(mModule);
            }
        }
        return mModule;
    }

    public synchronized void release() {
        EasyScript.release(mModule);
        mModule = null;
    }
}
