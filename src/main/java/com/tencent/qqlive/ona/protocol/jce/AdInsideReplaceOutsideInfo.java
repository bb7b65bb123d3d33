package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Whether the roll ad stands in place of the main video (a pure ad) (JCE struct).
 */
public final class AdInsideReplaceOutsideInfo extends JceStruct {
    public boolean shouldReplace = false;

    public AdInsideReplaceOutsideInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(shouldReplace, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        shouldReplace = is.read(shouldReplace, 0, false);
    }
}
