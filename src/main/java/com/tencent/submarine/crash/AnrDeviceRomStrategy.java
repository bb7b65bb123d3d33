/*
 * Holds a process-wide list of ROM substrings and answers whether a given ROM fingerprint contains
 * any of them. The list is read once, from the config key key_config_catch_anr_trace_rom as a JSON
 * array, when the single instance is built. Config changes made after first use are therefore not
 * seen.
 */
package com.tencent.submarine.crash;

import android.text.TextUtils;

import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.configurator.ConfigHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * anr监听策略
 */
public class AnrDeviceRomStrategy {
    private static final String TAG = "AnrDeviceRomStrategy";

    /**
     * Filled once in the constructor; getRomList hands out this same mutable list rather than a
     * copy.
     */
    private final ArrayList<String> romList = new ArrayList<>();
    private static final String[] DEFAULT_TIMES = {""};

    private AnrDeviceRomStrategy() {
        initConfigRom();
    }

    /**
     * Holder class: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that build happen only once.
     */
    private static class SingleInstance {
        private static final AnrDeviceRomStrategy sInstance = new AnrDeviceRomStrategy();

        static AnrDeviceRomStrategy getInstance() {
            return sInstance;
        }
    }


    public static AnrDeviceRomStrategy getInstance() {
        return SingleInstance.getInstance();
    }

    public ArrayList<String> getRomList() {
        return romList;
    }

    protected void initConfigRom() {
        String configRoom = ConfigHelper.getInstance().getDefaultConfig().getString("key_config_catch_anr_trace_rom", "");
        if (StringUtils.isEmpty(configRoom)) {
            romList.addAll(Arrays.asList(DEFAULT_TIMES));
            QQLiveLog.i(TAG, "initConfigRom default");
            return;
        }

        try {
            JSONArray configRomArray = new JSONArray(configRoom);
            // An empty array, or a single blank entry, is handled the same way as a missing
            // config.
            if (configRomArray.length() == 0 || (configRomArray.length() == 1 && TextUtils.isEmpty(configRomArray.getString(0)))) {
                romList.addAll(Arrays.asList(DEFAULT_TIMES));
                return;
            }

            for (int index = 0; index < configRomArray.length(); index++) {
                // Blank entries are dropped, so the array ["MIUI", ""] keeps only MIUI.
                if (!TextUtils.isEmpty(configRomArray.getString(index))) {
                    romList.add(configRomArray.getString(index));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Clears any entries added before the parse failed, so a bad config leaves only the
            // defaults.
            romList.clear();
            romList.addAll(Arrays.asList(DEFAULT_TIMES));
        }
        return;
    }

    public boolean isContainRom(String rom) {
        if (TextUtils.isEmpty(rom)) {
            return false;
        }

        boolean roomContains = false;
        for (String romText : romList) {
            // Substring match: entry MIUI matches XiaoMi/MIUI/V125. Blank list entries are
            // skipped, and the first hit ends the loop.
            if (!TextUtils.isEmpty(romText) && rom.contains(romText)) {
                roomContains = true;
                break;
            }

        }
        return roomContains;
    }


}
