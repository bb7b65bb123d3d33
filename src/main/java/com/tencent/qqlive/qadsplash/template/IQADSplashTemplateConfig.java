/*
 * Host hook that returns the logo generator and the background resource for a given splash config
 * type.
 */
package com.tencent.qqlive.qadsplash.template;

/**
 * 宿主提供的开屏模板配置。configType：0 普通，1 奢侈品，2 联动。
 */
public interface IQADSplashTemplateConfig {
    ILogoGenerator getLogoGenerator(int configType);

    int getBackgroundResource(int configType);
}
