/*
 * Collects click state for one ad, namely coordinates, a full-screen flag kept as "1" or "0", and
 * boolean ping flags, and turns it into report parameters. buildPingParams always adds bid,
 * platform and channel id, and adds the click fields only for one specific bid value.
 */
package com.tencent.ads.service;

import android.util.SparseIntArray;

import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class InstantAdMonitor {

    public enum PingFlag {
        CLICK_COORDINATE,
    }

    // true表示是满屏的, 1代表满屏, 0代表非满屏。
    private String fullScreenFlag;

    private int clickX;
    private int clickY;

    private SparseIntArray pingFlags = new SparseIntArray();

    public void setClickCoordinate(int clickX, int clickY) {
        this.clickX = clickX;
        this.clickY = clickY;
    }

    public void setFullScreen(boolean value) {
        fullScreenFlag = value ? "1" : "0";
    }

    public void setPingFlag(PingFlag flag, boolean value) {
        // Stored as 1 or 0 under the enum ordinal. A missing key reads as 0, so a flag that was
        // never set counts as false.
        pingFlags.put(flag.ordinal(), (value ? 1 : 0));
    }

    public boolean isPingFlagSet(PingFlag flag) {
        if (pingFlags == null) {
            return false;
        } else {
            return pingFlags.get(flag.ordinal()) == 1;
        }
    }

    /**
     * 构建上报参数
     */
    public Map<String, String> buildPingParams(int bid) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("bid", String.valueOf(bid));
        params.put("pf", DeviceUtils.getPlatform());
        params.put("chid", String.valueOf(AdSetting.getChid()));

        if (bid == 10021007) {
            params.put("clickX", String.valueOf(clickX));
            params.put("clickY", String.valueOf(clickY));
            // fullScreenFlag stays null until setFullScreen is called, so this entry may hold
            // null.
            params.put("fullscreen", fullScreenFlag);
        }

        return params;
    }
}
