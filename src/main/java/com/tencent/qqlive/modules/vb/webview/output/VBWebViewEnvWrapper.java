package com.tencent.qqlive.modules.vb.webview.output;

/**
 * Holds the environment that the latest web view's init config gave (VBWebAbsExtension) and asks
 * it to decorate page URLs; without one a URL stays as it is.
 */
public class VBWebViewEnvWrapper {
    private static volatile VBWebAbsExtension sEnv;

    static void setEnv(VBWebAbsExtension env) {
        if (env != null) {
            sEnv = env;
        }
    }

    public static String decorateUrl(String url) {
        VBWebAbsExtension env = sEnv;
        return env == null ? url : env.decorateUrl(url);
    }
}
