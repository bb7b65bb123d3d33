/*
 * Serves one bundle's app modules by name to a script engine; getModule returns a module's script
 * object, or null for an unknown name. Every method that touches the map is synchronized. The
 * provider owns each module it holds and releases it when it is replaced, removed or the provider
 * is released.
 */
package com.tencent.tdf.script;

import com.tencent.tdf.bundle.TDFBundle;
import com.tencent.vectorlayout.easyscript.EasyScript;
import com.tencent.vectorlayout.script.IScriptModuleProvider;
import com.tencent.vectorlayout.script.modules.InterfaceHandleModule;
import com.tencent.vectorlayout.scripting.ScriptValue;

import java.util.HashMap;
import java.util.Map;

/**
 * The app modules of one bundle in one script environment.
 */
public class TDFScriptModuleProvider implements IScriptModuleProvider {
    private final TDFBundle mBundle;
    private final Map<String, InterfaceHandleModule> mModules = new HashMap<>();
    private EasyScript mScriptEngine;

    public TDFScriptModuleProvider(TDFBundle bundle) {
        mBundle = bundle;
    }

    public TDFBundle getBundle() {
        return mBundle;
    }

    public EasyScript getScriptEngine() {
        return mScriptEngine;
    }

    public void setScriptEngine(EasyScript scriptEngine) {
        mScriptEngine = scriptEngine;
    }

    public synchronized void registerModule(String name, InterfaceHandleModule module) {
        InterfaceHandleModule old = mModules.put(name, module);
        // Registering the same instance again under its name keeps it alive; a different module
        // replaces the old one and releases it.
        if (old != null && old != module) {
            old.release();
        }
    }

    public synchronized void unregisterModule(String name) {
        InterfaceHandleModule old = mModules.remove(name);
        if (old != null) {
            old.release();
        }
    }

    @Override
    public synchronized ScriptValue getModule(String name) {
        InterfaceHandleModule module = mModules.get(name);
        return module == null ? null : module.getModuleObject();
    }

    public synchronized void release() {
        for (InterfaceHandleModule module : mModules.values()) {
            module.release();
        }
        // Releases every module before emptying the map; afterwards the provider still accepts new
        // registrations.
        mModules.clear();
    }
}
