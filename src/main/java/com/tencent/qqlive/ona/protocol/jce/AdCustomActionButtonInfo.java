/*
 * Serializes the button's show flag and six strings as JCE tags 0 to 6, in field order. shouldShow
 * is always written, and each string is written only when non-null. readFrom must use the same tag
 * numbers as writeTo for the data to round-trip.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * An ad's own action button (JCE struct): whether it shows, its titles when the app is installed or not,
 * its colours (normal, highlighted, pressed) and icon.
 */
public final class AdCustomActionButtonInfo extends JceStruct {
    public boolean shouldShow = false;
    public String title = "";
    public String uninstallTitle = "";
    public String bgColor = "";
    public String hightlightBgColor = "";
    public String bgColorPress = "";
    public String iconUrl = "";

    public AdCustomActionButtonInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(shouldShow, 0);
        if (title != null) {
            os.write(title, 1);
        }
        if (uninstallTitle != null) {
            os.write(uninstallTitle, 2);
        }
        if (bgColor != null) {
            os.write(bgColor, 3);
        }
        if (hightlightBgColor != null) {
            os.write(hightlightBgColor, 4);
        }
        if (bgColorPress != null) {
            os.write(bgColorPress, 5);
        }
        if (iconUrl != null) {
            os.write(iconUrl, 6);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Every tag is read as optional (false), so data from a writer that skipped a null string
        // still parses.
        shouldShow = is.read(shouldShow, 0, false);
        title = is.readString(1, false);
        uninstallTitle = is.readString(2, false);
        bgColor = is.readString(3, false);
        hightlightBgColor = is.readString(4, false);
        bgColorPress = is.readString(5, false);
        iconUrl = is.readString(6, false);
    }
}
