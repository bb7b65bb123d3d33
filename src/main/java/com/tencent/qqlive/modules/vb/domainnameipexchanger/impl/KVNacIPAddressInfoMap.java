/*
 * Stores a map from string keys to NacIPAddressList objects as JSON under one storage key, and
 * supplies the generic type that Gson needs to rebuild the map.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * @Description: 用于保存nac 网络质量优选SDK接口返回 IP, 历史记录保存
 */
class KVNacIPAddressInfoMap extends KVObject<Map<String, NacIPAddressList>> {
    private Type mType;

    public KVNacIPAddressInfoMap(String key) {
        // There is no default value, so get returns null when nothing is stored or the stored text
        // cannot be parsed.
        super(key, null);
    }

    public Map<String, NacIPAddressList> fromJson(String value) {
        return super.fromJson(value, getType());
    }

    @Override
    protected Type getType() {
        if (mType == null) {
            mType = new TypeToken<Map<String, NacIPAddressList>>() {
            }.getType();
        }
        return mType;
    }
}
