package com.tencent.vigx.dynamicrender.parser;

/**
 * A template node as the platform reads it (e.g. JSON). getType gives 1 number, 2 boolean,
 * 3 string, 4 object, 5 array, 0 absent.
 */
public interface IInput {
    String[] keys();

    int getType(String key);

    String getString(String key);

    double getNumber(String key);

    boolean getBoolean(String key);

    IInput getObject(String key);

    IInput[] getArray(String key);
}
