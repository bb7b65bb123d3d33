/*
 * Supplies the login service configuration: WX login settings when an app id was given, a report
 * hook forwarding to LoginReport.reportUserEvent, no QQ configuration, and video server tokens
 * turned on. The refresh schedule, QUIC and quick login come from VBLoginConfigDefaults. Instances
 * are built through Builder, which exposes the app id and scope via an anonymous IVBWXLoginConfig.
 */
package com.tencent.submarine.business.loginimpl.init;

import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginConfig;
import com.tencent.qqlive.modules.vb.loginservice.IVBLoginRefreshSchedule;
import com.tencent.qqlive.modules.vb.loginservice.IVBLoginReport;
import com.tencent.qqlive.modules.vb.loginservice.IVBQQLoginConfig;
import com.tencent.qqlive.modules.vb.loginservice.IVBWXLoginConfig;
import com.tencent.qqlive.modules.vb.loginservice.VBLoginConfigDefaults;
import com.tencent.submarine.business.loginimpl.adapter.LoginReport;

class VBLoginConfig implements IVBLoginConfig {
    /**
     * Stays null when the builder had an empty or null app id, so callers get no WX login
     * settings.
     */
    private IVBWXLoginConfig mWxLoginConfig = null;
    private IVBLoginReport mLoginReport = null;

    @Override
    public IVBLoginReport getLoginReport() {
        return mLoginReport;
    }

    @Override
    public IVBWXLoginConfig getWXLoginConfig() {
        return mWxLoginConfig;
    }

    @Override
    public IVBQQLoginConfig getQQLoginConfig() {
        // Always null, so no QQ login settings are supplied.
        return null;
    }

    public void setLoginReport(IVBLoginReport loginReport) {
        mLoginReport = loginReport;
    }

    public void setWxLoginConfig(IVBWXLoginConfig wxLoginConfig) {
        mWxLoginConfig = wxLoginConfig;
    }

    @Override
    public IVBLoginRefreshSchedule getRefreshSchedule() {
        // These three settings are delegated to the library defaults, each passing this config.
        return VBLoginConfigDefaults.getRefreshSchedule(this);
    }

    @Override
    public boolean isUseQUIC() {
        return VBLoginConfigDefaults.isUseQUIC(this);
    }

    @Override
    public boolean isUseQuickLogin() {
        return VBLoginConfigDefaults.isUseQuickLogin(this);
    }

    @Override
    public boolean isUseVideoServerToken() {
        return true;
    }

    public static class Builder {
        private String mWXAppId;

        /**
         * Empty unless setWxScope is called; setWxScope(null) stores null as given.
         */
        private String mWXScope = "";

        public static VBLoginConfig.Builder newBuilder() {
            return new VBLoginConfig.Builder();
        }

        public VBLoginConfig build() {
            VBLoginConfig loginConfig = new VBLoginConfig();
            // For example, a null or empty app id skips this step, and getWXLoginConfig then
            // returns null.
            if (!TextUtils.isEmpty(mWXAppId)) {
                // The anonymous config reads mWXAppId and mWXScope from this Builder at call time,
                // so setters called on the same builder after build change what the built config
                // returns.
                loginConfig.setWxLoginConfig(new IVBWXLoginConfig() {
                    @Override
                    public String getAppID() {
                        return mWXAppId;
                    }

                    @Override
                    public String getScope() {
                        return mWXScope;
                    }
                });
            }
            // The method reference adapts LoginReport.reportUserEvent to IVBLoginReport, and it is
            // set whether or not a WX app id was given.
            loginConfig.setLoginReport(LoginReport::reportUserEvent);
            return loginConfig;
        }

        public Builder setWXAppId(String wxAppId) {
            mWXAppId = wxAppId;
            return this;
        }

        public Builder setWxScope(String wxScope) {
            mWXScope = wxScope;
            return this;
        }
    }
}
