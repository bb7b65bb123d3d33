/*
 * Immutable-by-default settings for initialising the net-state module: the Application, the
 * IVBNetLog sink and a flag to disable reading phone state. They are filled through the nested
 * Builder and then copied into a new instance by build(). The Application and log can still be
 * replaced later through setters, but the flag can only be set through the Builder.
 */
package com.tencent.qqlive.modules.vb.netstate.impl;

import android.app.Application;

public class VBNetInitConfig {
    private Application mApplication;
    private IVBNetLog mNetLog;
    /**
     * Defaults to false when the Builder never calls setDisableReadPhoneState.
     */
    private boolean mDisableReadPhoneState;

    public boolean disableReadPhoneState() {
        return mDisableReadPhoneState;
    }

    public Application getApplication() {
        return mApplication;
    }

    public IVBNetLog getNetLog() {
        return mNetLog;
    }

    public void setApplication(Application application) {
        this.mApplication = application;
    }

    public void setNetLog(IVBNetLog netLog) {
        this.mNetLog = netLog;
    }

    /**
     * Copies the builder's values, so changing the Builder afterwards does not affect configs it
     * has already built.
     */
    private VBNetInitConfig(Builder builder) {
        this.mApplication = builder.mApplication;
        this.mNetLog = builder.mNetLog;
        this.mDisableReadPhoneState = builder.mDisableReadPhoneState;
    }

    public static class Builder {
        private Application mApplication;
        private IVBNetLog mNetLog;
        private boolean mDisableReadPhoneState;

        public Builder setDisableReadPhoneState(boolean disable) {
            this.mDisableReadPhoneState = disable;
            return this;
        }

        public Builder application(Application application) {
            this.mApplication = application;
            return this;
        }

        public Builder netLog(IVBNetLog netLog) {
            this.mNetLog = netLog;
            return this;
        }

        public VBNetInitConfig build() {
            return new VBNetInitConfig(this);
        }
    }
}
