/*
 * Serializes the app's package name as the single JCE tag 0, skipped on write when null and read
 * back as an optional string.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The app download of an ad: the package of the app.
 */
public final class AdDownloadItem extends JceStruct {
    public String packageName = "";

    public AdDownloadItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (packageName != null) {
            os.write(packageName, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        packageName = is.readString(0, false);
    }
}
