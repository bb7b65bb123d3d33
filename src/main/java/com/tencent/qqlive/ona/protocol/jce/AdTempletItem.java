package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One template of an anchor ad: its view type and the JCE bytes of the item of that type
 * (JCE struct, fields the ad code reads).
 */
public final class AdTempletItem extends JceStruct {
    public int viewType = 0;
    public byte[] data = null;

    static byte[] cache_data = new byte[]{0};

    public AdTempletItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(viewType, 0);
        if (data != null) {
            os.write(data, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        viewType = is.read(viewType, 0, false);
        data = is.read(cache_data, 1, false);
    }
}
