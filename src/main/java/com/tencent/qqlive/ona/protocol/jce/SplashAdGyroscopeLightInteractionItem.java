/*
 * Serialises a gyroscope interaction as JCE tags 0 to 6 in field order, with ratio carried as a
 * float at tag 3.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Gyroscope interaction.
 */
public final class SplashAdGyroscopeLightInteractionItem extends JceStruct {
    public String gyroscopeTitle = "";
    public String gyroscopeDesc = "";
    public int gyroscopeDirectionType = 0;
    public float ratio = 0f;
    public int startTime = 0;
    public int endTime = 0;
    public String zipUrlStr = "";

    public SplashAdGyroscopeLightInteractionItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (gyroscopeTitle != null) {
            os.write(gyroscopeTitle, 0);
        }
        if (gyroscopeDesc != null) {
            os.write(gyroscopeDesc, 1);
        }
        // The direction type, ratio, startTime and endTime are primitives and are always written;
        // only the three strings can be absent.
        os.write(gyroscopeDirectionType, 2);
        os.write(ratio, 3);
        os.write(startTime, 4);
        os.write(endTime, 5);
        if (zipUrlStr != null) {
            os.write(zipUrlStr, 6);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        // Every tag is read as optional, so a stream that lacks one still decodes. A new field
        // needs the next free tag, 7, in both methods.
        gyroscopeTitle = is.readString(0, false);
        gyroscopeDesc = is.readString(1, false);
        gyroscopeDirectionType = is.read(gyroscopeDirectionType, 2, false);
        ratio = is.read(ratio, 3, false);
        startTime = is.read(startTime, 4, false);
        endTime = is.read(endTime, 5, false);
        zipUrlStr = is.readString(6, false);
    }
}
