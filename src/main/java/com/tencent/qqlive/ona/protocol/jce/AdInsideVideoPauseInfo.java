package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * How a pause ad's video plays (JCE struct): muted or not.
 */
public final class AdInsideVideoPauseInfo extends JceStruct {
    public boolean muted = false;

    public AdInsideVideoPauseInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(muted, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        muted = is.read(muted, 0, false);
    }
}
