package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A point of a focus ad's animation path, in parts of the canvas.
 */
public final class AdPoint extends JceStruct {
    public float x = 0f;
    public float y = 0f;

    public AdPoint() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(x, 0);
        os.write(y, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        x = is.read(x, 0, false);
        y = is.read(y, 1, false);
    }
}
