/*
 * Base for typed wrappers around one KV key and its default. Subclasses supply the raw read and
 * the write. get() wraps the read so that a null result falls back to the default, and so does an
 * exception outside debug builds; debug builds rethrow the exception instead.
 */
package com.tencent.submarine.basic.kvimpl.config;

import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.kv.KV;

public abstract class BaseKVData<T> {

    protected String key;
    protected T defValue;

    public BaseKVData(String key, T defValue) {
        this.key = key;
        this.defValue = defValue;
    }

    public boolean contains() {
        return KV.containsKey(key);
    }

    public T get() {
        T value;
        try {
            value = getValue();
        } catch (Exception ex) {
            if (Config.isDebug()) {
                throw ex;
            }
            ex.printStackTrace();
            value = null;
        }
        return value != null ? value : defValue;
    }

    public T getDefaultValue() {
        return defValue;
    }

    public String getKey() {
        return key;
    }

    public abstract void put(T value);

    protected abstract T getValue();

}
