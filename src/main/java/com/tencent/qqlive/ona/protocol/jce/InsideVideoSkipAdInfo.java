package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * How several TrueView (skippable) roll ads of one answer are skipped (JCE struct): no field is read yet.
 */
public final class InsideVideoSkipAdInfo extends JceStruct {

    public InsideVideoSkipAdInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {

    }

    @Override
    public void readFrom(JceInputStream is) {

    }
}
