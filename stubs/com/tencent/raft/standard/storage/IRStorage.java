// Replacement for the RAFT component standard (outside SDK): a component's key-value store.
package com.tencent.raft.standard.storage;

public interface IRStorage {
    String getString(String key, String defValue);

    void putString(String key, String value);
}
