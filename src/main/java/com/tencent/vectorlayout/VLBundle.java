package com.tencent.vectorlayout;

import android.content.Context;

import com.tencent.vectorlayout.core.node.input.VLFBCardNodeInfo;
import com.tencent.vectorlayout.data.reactivity.VLReactivity;
import com.tencent.vectorlayout.protocol.FBKeyCard;
import com.tencent.vectorlayout.protocol.FBTDFCard;
import com.tencent.vectorlayout.quickjs.QuickJS;
import com.tencent.vectorlayout.scripting.ScriptRuntime;
import com.tencent.vectorlayout.vnutil.tool.VLLogger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A bundle of cards in a folder: card "a/b" is the FlatBuffers file "a/b.vlc" (a keyed card) with
 * its script "a/b.js" beside it (optional). The cards of a bundle share one script runtime.
 */
public class VLBundle {
    private static final String TAG = "VLBundle";

    private final Context mContext;
    private final File mRootDir;
    private final VLReactivity mReactivity = new VLReactivity();
    private ScriptRuntime mScriptRuntime;

    public VLBundle(Context context, File rootDir) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        mRootDir = rootDir;
    }

    public String getBundleUrl() {
        return mRootDir.getAbsolutePath();
    }

    public VLReactivity getReactivity() {
        return mReactivity;
    }

    public Context getContext() {
        return mContext;
    }

    /** App modules the bundle's card scripts see as globals of these names. */
    private final java.util.Map<String, com.tencent.vectorlayout.scriptplugin.IScriptInterfaceHandler> mScriptModules =
            new java.util.concurrent.ConcurrentHashMap<>();

    public void addScriptModule(String name, com.tencent.vectorlayout.scriptplugin.IScriptInterfaceHandler handler) {
        mScriptModules.put(name, handler);
    }

    java.util.Map<String, com.tencent.vectorlayout.scriptplugin.IScriptInterfaceHandler> getScriptModules() {
        return mScriptModules;
    }

    ScriptRuntime getScriptRuntime() {
        if (mScriptRuntime == null) {
            mScriptRuntime = QuickJS.createRuntime();
        }
        return mScriptRuntime;
    }

    /** A new card for the url, or null when the bundle has no such card or it cannot be read. */
    public VLCard getCard(String cardUrl) {
        FBTDFCard card = readCardTemplate(cardUrl);
        return card == null ? null : new VLCard(this, cardUrl, new VLFBCardNodeInfo(card.root()), readCardScript(cardUrl));
    }

    /** The card's FlatBuffers template, or null when it is missing, unreadable or empty. */
    public FBTDFCard readCardTemplate(String cardUrl) {
        File cardFile = new File(mRootDir, cardUrl + ".vlc");
        if (!cardFile.isFile()) {
            VLLogger.i(TAG, "no card " + cardUrl + " in " + mRootDir);
            return null;
        }
        try {
            FBKeyCard keyCard = FBKeyCard.getRootAsFBKeyCard(ByteBuffer.wrap(Files.readAllBytes(cardFile.toPath())));
            FBTDFCard card = keyCard.card();
            if (card == null || card.root() == null) {
                VLLogger.i(TAG, "card " + cardUrl + " has no nodes");
                return null;
            }
            return card;
        } catch (IOException | RuntimeException e) {
            VLLogger.e(TAG, "card " + cardUrl + " unreadable", e);
            return null;
        }
    }

    /** The card's script, or null when it has none. */
    public String readCardScript(String cardUrl) {
        File scriptFile = new File(mRootDir, cardUrl + ".js");
        try {
            return scriptFile.isFile() ? new String(Files.readAllBytes(scriptFile.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            VLLogger.e(TAG, "script of " + cardUrl + " unreadable", e);
            return null;
        }
    }

    public void release() {
        if (mScriptRuntime != null) {
            mScriptRuntime.release();
            mScriptRuntime = null;
        }
    }
}
