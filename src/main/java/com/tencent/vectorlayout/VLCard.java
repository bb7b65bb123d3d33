package com.tencent.vectorlayout;

import android.view.View;

import com.tencent.vectorlayout.core.event.VLEventListener;
import com.tencent.vectorlayout.core.node.IVLNode;
import com.tencent.vectorlayout.core.node.input.IVLCardNodeInfo;
import com.tencent.vectorlayout.core.page.VLContext;
import com.tencent.vectorlayout.core.root.VLNodeRootImpl;
import com.tencent.vectorlayout.data.keypath.VLForContext;
import com.tencent.vectorlayout.scripting.JavaVoidCallback;
import com.tencent.vectorlayout.scripting.ScriptContext;
import com.tencent.vectorlayout.scripting.ScriptValue;
import com.tencent.vectorlayout.vnutil.tool.VLLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One card of a bundle: its template, its data and its script. build() runs the script (which
 * sees the data as card.data and may change it with card.setData({...})) and renders the template
 * over the data; a change of the data re-renders what read it.
 */
public class VLCard {
    private static final String TAG = "VLCard";
    private static final AtomicInteger sRuntimeId = new AtomicInteger();

    /** The card's data. */
    public static class Data {
        final JSONObject mJson;

        public Data(JSONObject json) {
            mJson = json;
        }
    }

    private final VLBundle mBundle;
    private final String mCardUrl;
    private final IVLCardNodeInfo mTemplate;
    private final String mScript;
    private final int mRuntimeId = sRuntimeId.incrementAndGet();
    private JSONObject mData = new JSONObject();
    private VLContext mVLContext;
    private IVLNode mRootNode;
    private ScriptContext mScriptContext;
    private String mCardType;
    private String mCardId;

    protected VLCard(VLBundle bundle, String cardUrl, IVLCardNodeInfo template, String script) {
        mBundle = bundle;
        mCardUrl = cardUrl;
        mTemplate = template;
        mScript = script;
    }

    public void setCardType(String cardType) {
        mCardType = cardType;
    }

    public String getCardType() {
        return mCardType;
    }

    public String getCardId() {
        return mCardId;
    }

    public void setCardId(String cardId) {
        mCardId = cardId;
    }

    public String getCardUrl() {
        return mCardUrl;
    }

    public JSONObject getData() {
        return mData;
    }

    public void updateData(Data data) {
        mData = data == null || data.mJson == null ? new JSONObject() : data.mJson;
        if (mVLContext != null) {
            mVLContext.setData(mData);
            if (mScriptContext != null) {
                mScriptContext.globalThis().getScriptValue("card").set("data", toScript(mData));
            }
        }
    }

    /** Changes the card's data in place. */
    public interface DataManager {
        void manage(JSONObject data);
    }

    /** Lets the manager change the data in place, then renders what read it again. */
    public void manageCardData(DataManager manager) {
        manager.manage(mData);
        updateData(new Data(mData));
    }

    public boolean isBuilt() {
        return mRootNode != null;
    }

    /** Runs the script and renders the template; a card is built once. */
    public void build() {
        if (mRootNode != null) {
            return;
        }
        mVLContext = new VLContext(mBundle.getContext(), mBundle, new VLEventListener(this));
        mVLContext.setData(mData);
        runScript();
        mRootNode = mVLContext.getRichNodeFactory().createRichNode(mVLContext, new VLForContext(), mTemplate, null);
        new VLNodeRootImpl(mRootNode);
        mRootNode.performExpandNodeTree();
        mRootNode.performCalculateNodeTreeExpression();
        mRootNode.performExpandWidgetTree(-1);
        mRootNode.performApplyPropertyToWidgetTree();
    }

    /** The rendered card, or null before build(). */
    public View getRootView() {
        return mRootNode == null || mRootNode.getVLWidget() == null ? null : mRootNode.getVLWidget().getView();
    }

    private void runScript() {
        if (mScript == null) {
            return;
        }
        mScriptContext = mBundle.getScriptRuntime().createContext();
        ScriptValue card = mScriptContext.buildCardObject(toScript(mData), mRuntimeId);
        card.registerFunction("setData", (JavaVoidCallback) (receiver, parameters) -> {
            String json = mScriptContext.globalThis().getScriptValue("JSON")
                    .executeStringFunction("stringify", parameters.getScriptValue(0));
            setData(json);
        });
        mScriptContext.globalThis().set("card", card);
        for (java.util.Map.Entry<String, com.tencent.vectorlayout.scriptplugin.IScriptInterfaceHandler> module
                : mBundle.getScriptModules().entrySet()) {
            ScriptValue moduleObject = mScriptContext.createObject();
            module.getValue().registerFunctions(moduleObject);
            mScriptContext.globalThis().set(module.getKey(), moduleObject);
        }
        try {
            mScriptContext.executeVoidScript(mScript, mCardUrl + ".js");
        } catch (RuntimeException e) {
            // A failing script leaves the card showing its data as it is.
            VLLogger.e(TAG, "script of " + mCardUrl + " failed", e);
        }
    }

    private ScriptValue toScript(JSONObject json) {
        return mScriptContext.executeValueScript("(" + json + ")", "data.js");
    }

    /** Merges the keys of a script's setData into the data; what read them renders again. */
    private void setData(String json) {
        try {
            JSONObject changes = new JSONObject(json);
            for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                mVLContext.putData(key, changes.get(key));
            }
            mScriptContext.globalThis().getScriptValue("card").set("data", toScript(mData));
        } catch (JSONException e) {
            VLLogger.e(TAG, "setData of " + mCardUrl + ": " + json, e);
        }
    }

    public boolean hasScriptFunction(String name) {
        return mScriptContext != null && mScriptContext.globalThis().typeOf(name) == ScriptValue.TYPE_FUNCTION;
    }

    /** Calls a function of the card's script; a missing function or a script error is logged. */
    public void callScriptFunction(String name, Object arg) {
        if (!hasScriptFunction(name)) {
            VLLogger.i(TAG, mCardUrl + " has no script function " + name);
            return;
        }
        try {
            mScriptContext.globalThis().executeVoidFunction(name, arg);
        } catch (RuntimeException e) {
            VLLogger.e(TAG, name + " of " + mCardUrl + " failed", e);
        }
    }

    public void destroy() {
        if (mRootNode != null) {
            mRootNode.performDetachNode();
            mRootNode.release();
            mRootNode = null;
        }
        if (mScriptContext != null) {
            mScriptContext.release();
            mScriptContext = null;
        }
    }
}
