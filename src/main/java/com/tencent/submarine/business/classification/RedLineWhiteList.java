/*
 * Maps the current device to a Rank using a JSON whitelist taken from the
 * "config_redline_whitelist" tab config. The whitelist is loaded once, in the constructor. Each
 * key is the device brand and model joined by a space, and each value is a Rank constant name. Any
 * missing config, missing entry or bad value gives Rank.UNKNOWN.
 */
package com.tencent.submarine.business.classification;

import android.os.Build;

import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.classification.meta.Rank;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;

import org.json.JSONException;
import org.json.JSONObject;

class RedLineWhiteList {
    private static final String TAG = "WhiteListClassifier";
    private JSONObject whiteList = null;

    RedLineWhiteList() {
        initWhiteList();
    }

    private void initWhiteList() {
        String whitelistFromAb = TabManagerHelper.getConfigString("config_redline_whitelist");
        // An empty config leaves whiteList null, so getRank returns UNKNOWN.
        if (StringUtils.isEmpty(whitelistFromAb)) {
            QQLiveLog.i(TAG, "init cordon from tab fail");
            return;
        }
        try {
            this.whiteList = new JSONObject(whitelistFromAb);
        } catch (JSONException e) {
            // Malformed JSON also leaves whiteList null.
            e.printStackTrace();
        }
    }

    public Rank getRank() {
        String deviceName = getDeviceModel();
        try {
            if (this.whiteList == null) {
                return Rank.UNKNOWN;
            }
            // A missing key throws JSONException, and a value that does not exactly match a Rank
            // constant name, case included, throws IllegalArgumentException; both are caught
            // below.
            return Rank.valueOf(this.whiteList.getString(deviceName));
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
            return Rank.UNKNOWN;
        }
    }

    private String getDeviceModel() {
        // For brand "b" and model "m", the lookup key is "b m".
        return Build.BRAND + " " + Build.MODEL;
    }
}
