/*
 * Describes a shake interaction: the shared common item at tag 0, followed by nine settings at
 * tags 1 to 9. These include string icon URL and background color, int counts and types, float
 * thresholds and factors, and a boolean. Only the common item and the two strings can be missing
 * from the output. The other seven fields are written every time.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Shake interaction.
 */
public final class SplashAdShakeLightInteractionItem extends JceStruct {
    public SplashLightInteractionCommonItem commonItem = null;
    public String iconUrl = "";
    public int shakeTimes = 0;
    public float shakeAcceleration = 0f;
    public float adShakeAccelerateFactor = 0f;
    public int iconAnimationType = 0;
    public String iconBackgroundColor = "";
    public boolean iconShake = false;
    public float iconZoomFactor = 0f;
    public int interactTypeMask = 0;

    static SplashLightInteractionCommonItem cache_commonItem = new SplashLightInteractionCommonItem();

    public SplashAdShakeLightInteractionItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (commonItem != null) {
            os.write(commonItem, 0);
        }
        if (iconUrl != null) {
            os.write(iconUrl, 1);
        }
        os.write(shakeTimes, 2);
        // Floats use the float overloads of write and read, so an unset acceleration is sent as 0f
        // rather than being omitted.
        os.write(shakeAcceleration, 3);
        os.write(adShakeAccelerateFactor, 4);
        os.write(iconAnimationType, 5);
        if (iconBackgroundColor != null) {
            os.write(iconBackgroundColor, 6);
        }
        os.write(iconShake, 7);
        os.write(iconZoomFactor, 8);
        // interactTypeMask is written as a plain int. This struct does not interpret its bits.
        os.write(interactTypeMask, 9);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        commonItem = (SplashLightInteractionCommonItem) is.read(cache_commonItem, 0, false);
        iconUrl = is.readString(1, false);
        shakeTimes = is.read(shakeTimes, 2, false);
        // As with the other primitives, the current value is the fallback when tag 3 is absent.
        shakeAcceleration = is.read(shakeAcceleration, 3, false);
        adShakeAccelerateFactor = is.read(adShakeAccelerateFactor, 4, false);
        iconAnimationType = is.read(iconAnimationType, 5, false);
        iconBackgroundColor = is.readString(6, false);
        iconShake = is.read(iconShake, 7, false);
        iconZoomFactor = is.read(iconZoomFactor, 8, false);
        interactTypeMask = is.read(interactTypeMask, 9, false);
    }
}
