package com.tencent.submarine.basic.injector.proxy;

/**
 * The JSON proxy before one is injected: converts nothing.
 */
public class JSONProxyEmpty implements JSONProxy {
    @Override
    public <T> T fromJson(String json, Class<T> clazz) {
        return null;
    }

    @Override
    public String toJson(Object object) {
        return "";
    }
}
