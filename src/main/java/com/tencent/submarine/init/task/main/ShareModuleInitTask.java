/*
 * Starts the share module during AppCreated, on the main looper in the main process. execute
 * collects the app name from resources, the WX and QQ app ids from the IBusinessConfig proxy, the
 * three SINA constants and a file provider authority built from the package name. It passes all of
 * these to VBShareInitTask.init, with an IVBShareLog adapter that sends the module's log calls to
 * QQLiveLog.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

import android.content.Context;

import com.tencent.qqlive.modules.vb.share.impl.IVBShareLog;
import com.tencent.qqlive.modules.vb.share.impl.VBShareInitTask;
import com.tencent.submarine.R;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.proxy.IBusinessConfig;
import com.tencent.submarine.business.proxy.ProxyContainer;

/**
 * Starts the share module.
 */
public class ShareModuleInitTask extends InitTask {
    /**
     * Passed unchanged as the SINA app key, along with the scope and redirect URL below.
     */
    private static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    private static final String SINA_SCOPE = "all";
    private static final String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    public ShareModuleInitTask() {
        super(LoadType.AppCreated, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        Context context = Config.getContext();
        // The proxy is looked up by interface, and its WX and QQ app ids are read only once, at
        // this call.
        IBusinessConfig config = ProxyContainer.get(IBusinessConfig.class);
        // The authority is the package name plus ".fileprovider"; for a package com.example.app it
        // is com.example.app.fileprovider.
        VBShareInitTask.init(context, context.getString(R.string.app_name), config.getWXAppId(),
                config.getQQAppId(), SINA_APP_KEY, SINA_SCOPE, SINA_REDIRECT_URL,
                context.getPackageName() + ".fileprovider", 0, new IVBShareLog() {
                    // Each adapter method passes the tag, message and throwable unchanged to the
                    // QQLiveLog method of the same level.
                    @Override
                    public void i(String tag, String msg) {
                        QQLiveLog.i(tag, msg);
                    }

                    @Override
                    public void e(String tag, String msg) {
                        QQLiveLog.e(tag, msg);
                    }

                    @Override
                    public void e(String tag, String msg, Throwable throwable) {
                        QQLiveLog.e(tag, msg, throwable);
                    }
                });
        // Returns true once VBShareInitTask.init has come back without throwing.
        return true;
    }
}
