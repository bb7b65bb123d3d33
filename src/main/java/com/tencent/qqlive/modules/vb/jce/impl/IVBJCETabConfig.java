/*
 * Declares the same three named config lookups for boolean, string and integer values, each taking
 * a caller-supplied default.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

public interface IVBJCETabConfig {

    boolean getConfigBool(String configName, boolean defaultConfig);

    String getConfigString(String configName, String defaultConfig);

    int getConfigInt(String configName, int defaultConfig);
}
