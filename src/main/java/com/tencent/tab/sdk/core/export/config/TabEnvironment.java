package com.tencent.tab.sdk.core.export.config;

import androidx.annotation.Nullable;

/**
 * 请求环境：正式与测试。
 */
public enum TabEnvironment {
    RELEASE("release"),
    DEVELOP("develop");

    private final String mStorageName;

    TabEnvironment(String storageName) {
        mStorageName = storageName;
    }

    /**
     * Enum constants are immutable, so the copy is the same constant (null stays null).
     */
    @Nullable
    public static TabEnvironment deepCopy(@Nullable TabEnvironment environment) {
        return environment;
    }

    @Nullable
    public static String toStorageName(@Nullable TabEnvironment environment) {
        return environment == null ? null : environment.mStorageName;
    }
}
