/*
 * Declares named config lookups for boolean, string and integer values, each call also passing the
 * caller's default value.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

/**
 * 注意：不要引用具体的某个业务module的类
 *
 */
public interface IVBJCETab {

    boolean getConfigBool(String configName, boolean defaultConfig);

    String getConfigString(String configName, String defaultConfig);

    int getConfigInt(String configName, int defaultConfig);
}
