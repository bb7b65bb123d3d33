/*
 * JCE struct for the heartbeat request. It carries one optional string map at tag 0, and a null
 * map is left out of the stream.
 */
package com.tencent.qqlive.module.push.bean.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class PushHeartRequest extends JceStruct {
    public Map<String, String> heartInfo = null;

    /**
     * Sample map whose single "" entry gives JceInputStream the key and value types when it reads
     * tag 0.
     */
    static Map<String, String> cache_heartInfo = new HashMap<>();
    static {
        cache_heartInfo.put("", "");
    }

    public PushHeartRequest() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (heartInfo != null) {
            os.write(heartInfo, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        heartInfo = (Map<String, String>) is.read(cache_heartInfo, 0, false);
    }
}
