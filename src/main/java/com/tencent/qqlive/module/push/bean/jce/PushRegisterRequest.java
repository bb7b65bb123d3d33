/*
 * JCE struct for the register request. It holds eight strings at tags 0 to 7 in declaration order
 * and a device-info string map at tag 8. Writing skips any null field. Reading treats every tag as
 * optional.
 */
package com.tencent.qqlive.module.push.bean.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * 长连接注册请求：设备、业务、版本、推送开关和设备信息
 */
public final class PushRegisterRequest extends JceStruct {
    public String guid = "";
    public String qq = "";
    public String omgId = "";
    public String netState = "";
    public String bid = "";
    public String appVer = "";
    public String pushOn = "";
    public String systemPushOn = "";
    public Map<String, String> deviceInfoMap = null;

    /**
     * Sample map for reading tag 8; its single "" entry gives the key and value types.
     */
    static Map<String, String> cache_deviceInfoMap = new HashMap<>();
    static {
        cache_deviceInfoMap.put("", "");
    }

    public PushRegisterRequest() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        // The array index is the JCE tag, so this order must match the readString tags in
        // readFrom. Reordering it changes the wire format, for example appVer would no longer sit
        // at tag 5.
        String[] values = {guid, qq, omgId, netState, bid, appVer, pushOn, systemPushOn};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                os.write(values[i], i);
            }
        }
        if (deviceInfoMap != null) {
            os.write(deviceInfoMap, 8);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        guid = is.readString(0, false);
        qq = is.readString(1, false);
        omgId = is.readString(2, false);
        netState = is.readString(3, false);
        bid = is.readString(4, false);
        appVer = is.readString(5, false);
        pushOn = is.readString(6, false);
        systemPushOn = is.readString(7, false);
        deviceInfoMap = (Map<String, String>) is.read(cache_deviceInfoMap, 8, false);
    }
}
