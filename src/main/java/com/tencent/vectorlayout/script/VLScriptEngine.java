/*
 * Creates a QuickJS runtime bound to the given looper, and wraps a new context of a runtime,
 * together with a module provider, in an EasyScript so card scripts can reach the provider's
 * modules.
 */
package com.tencent.vectorlayout.script;

import android.os.Looper;

import com.tencent.vectorlayout.easyscript.EasyScript;
import com.tencent.vectorlayout.quickjs.QuickJS;
import com.tencent.vectorlayout.scripting.ScriptRuntime;

/**
 * Makes script runtimes (one a thread) and card script environments in them.
 */
public final class VLScriptEngine {
    private VLScriptEngine() {
    }

    public static ScriptRuntime createRuntime(Looper looper) {
        return QuickJS.createRuntime(looper);
    }

    public static EasyScript createContext(ScriptRuntime runtime, IScriptModuleProvider modules) {
        return new EasyScript(runtime.createContext(), modules);
    }
}
