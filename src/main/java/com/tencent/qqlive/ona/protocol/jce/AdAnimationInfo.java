package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One key frame of a focus ad's animation: where it goes (on a Bezier curve through the two
 * control points when asked), its alpha and scale, and how long it takes in ms.
 */
public final class AdAnimationInfo extends JceStruct {
    static AdPoint cache_point = new AdPoint();

    public AdPoint point = null;
    public AdPoint bezierC1 = null;
    public AdPoint bezierC2 = null;
    public float alpha = 0f;
    public float scale = 0f;
    public boolean needBezier = false;
    public int duration = 0;

    public AdAnimationInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (point != null) {
            os.write(point, 0);
        }
        if (bezierC1 != null) {
            os.write(bezierC1, 1);
        }
        if (bezierC2 != null) {
            os.write(bezierC2, 2);
        }
        os.write(alpha, 3);
        os.write(scale, 4);
        os.write(needBezier, 5);
        os.write(duration, 6);
    }

    @Override
    public void readFrom(JceInputStream is) {
        point = (AdPoint) is.read(cache_point, 0, false);
        bezierC1 = (AdPoint) is.read(cache_point, 1, false);
        bezierC2 = (AdPoint) is.read(cache_point, 2, false);
        alpha = is.read(alpha, 3, false);
        scale = is.read(scale, 4, false);
        needBezier = is.read(needBezier, 5, false);
        duration = is.read(duration, 6, false);
    }
}
