package com.tencent.qqlive.utils;

import android.os.Build;

/**
 * Device facts for the player: the CPU architecture as a level (0 unknown, 1 x86, 2 armv7,
 * 3 arm64, 4 x86_64).
 */
public class TVKVcSystemInfo {
    public static int getCpuArchitecture() {
        String[] abis = Build.SUPPORTED_ABIS;
        String abi = abis != null && abis.length > 0 ? abis[0] : String.valueOf(System.getProperty("os.arch"));
        abi = abi.toLowerCase();
        if (abi.contains("arm64") || abi.contains("aarch64")) {
            return 3;
        }
        if (abi.contains("x86_64") || abi.contains("amd64")) {
            return 4;
        }
        if (abi.contains("arm")) {
            return 2;
        }
        if (abi.contains("x86")) {
            return 1;
        }
        return 0;
    }
}
