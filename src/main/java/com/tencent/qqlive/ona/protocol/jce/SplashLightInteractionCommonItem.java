/*
 * Holds the fields used by the long-press, shake and slide interaction structs. These are title
 * and description strings, int start and end times, a zip URL string and a vibration switch, at
 * tags 0 to 5.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Common part of a light interaction.
 */
public final class SplashLightInteractionCommonItem extends JceStruct {
    public String title = "";
    public String desc = "";
    public int startTime = 0;
    public int endTime = 0;
    public String zipUrlStr = "";
    public boolean forbidVibrate = false;

    public SplashLightInteractionCommonItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (title != null) {
            os.write(title, 0);
        }
        if (desc != null) {
            os.write(desc, 1);
        }
        // Start and end times are written as ints even when 0. This struct does not check that
        // startTime is at most endTime.
        os.write(startTime, 2);
        os.write(endTime, 3);
        if (zipUrlStr != null) {
            os.write(zipUrlStr, 4);
        }
        os.write(forbidVibrate, 5);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        title = is.readString(0, false);
        desc = is.readString(1, false);
        // Each primitive read falls back to the field's current value when its tag is absent.
        startTime = is.read(startTime, 2, false);
        endTime = is.read(endTime, 3, false);
        zipUrlStr = is.readString(4, false);
        forbidVibrate = is.read(forbidVibrate, 5, false);
    }
}
