/*
 * Host hook that opens one ITabStorage for each storage name string.
 */
package com.tencent.tab.sdk.core.export.injector.storage;

/**
 * 按名字创建存储。
 */
public interface ITabStorageFactory {
    ITabStorage create(String storageName);
}
