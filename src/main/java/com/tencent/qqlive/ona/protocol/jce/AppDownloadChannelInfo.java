package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * What an app ad must show before its download (the "five elements"): the app's name, developer
 * and version, and the titles and pages of its permission list and privacy agreement.
 */
public final class AppDownloadChannelInfo extends JceStruct {
    public String appName = "";
    public String authorName = "";
    public String versionName = "";
    public String permissionsText = "";
    public String permissionsUrl = "";
    public String privacyAgreementText = "";
    public String privacyAgreementUrl = "";

    public AppDownloadChannelInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        String[] values = {appName, authorName, versionName, permissionsText, permissionsUrl,
                privacyAgreementText, privacyAgreementUrl};
        for (int tag = 0; tag < values.length; tag++) {
            if (values[tag] != null) {
                os.write(values[tag], tag);
            }
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        appName = is.readString(0, false);
        authorName = is.readString(1, false);
        versionName = is.readString(2, false);
        permissionsText = is.readString(3, false);
        permissionsUrl = is.readString(4, false);
        privacyAgreementText = is.readString(5, false);
        privacyAgreementUrl = is.readString(6, false);
    }
}
