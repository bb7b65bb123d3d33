/*
 * Reads one remote boolean switch through the ITabConfigBridge of the shared AttachableConfig,
 * passing false as the default value for the key.
 */
package com.tencent.qqlive.modules.attachable.impl.exp;

import com.tencent.qqlive.modules.attachable.impl.AttachableConfig;

/**
 * 自动播放模块的实验开关，经 ITabConfigBridge 读取远端配置
 */
public final class AttachPlayExpHelper {
    private static final String KEY_OPT_SUPPLIER_DATA_CHANGE_RELEASE_PROXY = "attach_opt_supplier_data_change_release_proxy";

    private AttachPlayExpHelper() {
    }

    public static boolean isOptSupplierDataChangeReleaseProxy() {
        return AttachableConfig.getInstance().getITabConfigBridge()
                .getConfigBool(KEY_OPT_SUPPLIER_DATA_CHANGE_RELEASE_PROXY, false);
    }
}
