/*
 * Sends the client's date key and screen dimensions as tags 0, 1 and 2. Only the date key can be
 * left out of the output.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Splash preload request: the client's date (yyyy-MM-dd) and screen size.
 */
public final class SplashAdPreloadRequest extends JceStruct {
    public String dateKey = "";
    public int screenWidth = 0;
    public int screenHeight = 0;

    public SplashAdPreloadRequest() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (dateKey != null) {
            os.write(dateKey, 0);
        }
        // Screen width and height are written even when 0, so an unset size arrives as zeros
        // instead of as missing tags.
        os.write(screenWidth, 1);
        os.write(screenHeight, 2);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        dateKey = is.readString(0, false);
        screenWidth = is.read(screenWidth, 1, false);
        screenHeight = is.read(screenHeight, 2, false);
    }
}
