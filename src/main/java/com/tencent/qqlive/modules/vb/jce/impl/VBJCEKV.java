/*
 * Static forwarder for synchronous key-value reads. getObjSync throws NullPointerException until
 * setKVImpl has run.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

class VBJCEKV {

    private static IVBJCEKV sKVImpl;

    static <T> T getObjSync(String type, Class<T> classOfT) {
        return sKVImpl.getObjSync(type, classOfT);
    }

    static void setKVImpl(IVBJCEKV kvImpl) {
        sKVImpl = kvImpl;
    }
}
