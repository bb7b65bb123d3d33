/*
 * Supplies the splash template with a logo generator chosen by LogoFactory from the config type,
 * and a background drawable that is the same for every type.
 */
package com.tencent.submarine.ui;

import com.tencent.qqlive.qadsplash.template.ILogoGenerator;
import com.tencent.qqlive.qadsplash.template.IQADSplashTemplateConfig;
import com.tencent.submarine.R;
import com.tencent.submarine.ui.logo.LogoFactory;

public class SplashTemplateConfig implements IQADSplashTemplateConfig {

    @Override
    public ILogoGenerator getLogoGenerator(int configType) {
        return LogoFactory.newLogoGenerator(configType);
    }

    @Override
    public int getBackgroundResource(int configType) {
        return R.drawable.splash_background;
    }
}
