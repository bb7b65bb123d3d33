/*
 * Serialises a splash tap action as two optional JCE tags: a mini program item at 0 and a url at
 * 1. Each is written only when it is non-null.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * What a tap on the splash does.
 */
public final class SplashAdActionInfo extends JceStruct {
    public AdOpenMiniProgramItem adOpenMiniProgram = null;
    public String url = "";

    /**
     * Shared by all instances and used only as the type sample for tag 0 in readFrom.
     */
    static AdOpenMiniProgramItem cache_adOpenMiniProgram = new AdOpenMiniProgramItem();

    public SplashAdActionInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (adOpenMiniProgram != null) {
            os.write(adOpenMiniProgram, 0);
        }
        if (url != null) {
            os.write(url, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        adOpenMiniProgram = (AdOpenMiniProgramItem) is.read(cache_adOpenMiniProgram, 0, false);
        url = is.readString(1, false);
    }
}
