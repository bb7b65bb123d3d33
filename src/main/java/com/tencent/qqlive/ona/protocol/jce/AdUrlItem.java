/*
 * Wraps one URL as a JCE struct under tag 0; a null url is skipped on write, so a reader sees the
 * tag as absent.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A URL.
 */
public final class AdUrlItem extends JceStruct {
    public String url = "";

    public AdUrlItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (url != null) {
            os.write(url, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        url = is.readString(0, false);
    }
}
