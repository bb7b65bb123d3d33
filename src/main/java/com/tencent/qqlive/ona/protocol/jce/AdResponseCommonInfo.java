package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Common info of an ad response: its request id and the app packages whose install state the user's
 * personas report gives.
 */
public final class AdResponseCommonInfo extends JceStruct {
    public String requestId = "";
    public ArrayList<String> installInfoList = null;

    static ArrayList<String> cache_installInfoList = new ArrayList<>();
    static {
        cache_installInfoList.add("");
    }

    public AdResponseCommonInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (requestId != null) {
            os.write(requestId, 0);
        }
        if (installInfoList != null) {
            os.write(installInfoList, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        requestId = is.readString(0, false);
        installInfoList = (ArrayList<String>) is.read(cache_installInfoList, 1, false);
    }
}
