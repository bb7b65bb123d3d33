/*
 * Implements CacheProxy as a store that keeps nothing: init, every put, remove and clearAll do
 * nothing, so every later read reports the key as absent.
 */
package com.tencent.submarine.basic.kv;

public class KVImplDefault implements CacheProxy {
    @Override
    public void init() {

    }

    @Override
    public void put(String key, int value) {

    }

    @Override
    public void put(String key, long value) {

    }

    @Override
    public void put(String key, double value) {

    }

    @Override
    public void put(String key, float value) {

    }

    @Override
    public void put(String key, String value) {

    }

    @Override
    public void put(String key, boolean value) {

    }

    @Override
    public void put(String key, byte[] bytes) {

    }

    @Override
    public void putObject(String key, Object obj) {

    }

    @Override
    public int getInteger(String key, int defValue) {
        // Getters that take a default return defValue; the others return an empty array or null,
        // since nothing is ever stored.
        return defValue;
    }

    @Override
    public long getLong(String key, long defValue) {
        return defValue;
    }

    @Override
    public double getDouble(String key, double defValue) {
        return defValue;
    }

    @Override
    public float getFloat(String key, float defValue) {
        return defValue;
    }

    @Override
    public String getString(String key, String defValue) {
        return defValue;
    }

    @Override
    public boolean getBool(String key, boolean defValue) {
        return defValue;
    }

    @Override
    public byte[] getBytes(String key) {
        // A new zero-length array is returned on each call, so callers get a non-null value and
        // can test its length.
        return new byte[0];
    }

    @Override
    public <T> T getObject(String key, Class<T> t) {
        // Returns null for any key and any requested class, because no object is ever stored.
        return null;
    }

    @Override
    public boolean containsKey(String key) {
        // Always false, so callers that check containsKey before reading always fall back to their
        // defaults.
        return false;
    }

    @Override
    public void remove(String key) {

    }

    @Override
    public void clearAll() {

    }
}
