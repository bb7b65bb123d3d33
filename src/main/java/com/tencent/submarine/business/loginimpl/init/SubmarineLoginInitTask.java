/*
 * Reads the WX app id and scope from the IBusinessConfig proxy and hands a VBLoginConfig built
 * from them to VBLoginServiceInitTask.doConfig.
 */
package com.tencent.submarine.business.loginimpl.init;

import com.tencent.qqlive.modules.vb.loginservice.VBLoginServiceInitTask;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.business.proxy.IBusinessConfig;
import com.tencent.submarine.business.proxy.ProxyContainer;

public class SubmarineLoginInitTask {
    public static void init() {
        IBusinessConfig config = ProxyContainer.get(IBusinessConfig.class);
        // Without a registered IBusinessConfig, the problem is reported through SimpleTracer and
        // the login service is left unconfigured.
        if (config == null) {
            SimpleTracer.throwOrTrace("LoginImpl_Init", "", "SubmarineLoginInitTask error : IBusinessConfig is null");
            return;
        }

        VBLoginServiceInitTask.doConfig(VBLoginConfig.Builder.newBuilder()
                .setWXAppId(config.getWXAppId())
                .setWxScope(config.getScope())
                .build()
        );
    }
}
