package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A picture shown for an item (JCE struct): its image address.
 */
public final class Poster extends JceStruct {
    public String imageUrl = "";

    public Poster() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (imageUrl != null) {
            os.write(imageUrl, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        imageUrl = is.readString(0, false);
    }
}
