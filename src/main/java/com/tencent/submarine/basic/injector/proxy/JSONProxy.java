package com.tencent.submarine.basic.injector.proxy;

import java.lang.reflect.Type;

/**
 * JSON conversion as injected by the app (Gson).
 */
public interface JSONProxy {
    <T> T fromJson(String json, Class<T> clazz);

    default <T> T fromJsonWithType(String json, Type typeOfT) {
        return null;
    }

    String toJson(Object object);
}
