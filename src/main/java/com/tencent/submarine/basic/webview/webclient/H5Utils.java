/*
 * Accepts only http or https URLs whose host is in the fixed host list or ends with one of the
 * listed domain suffixes.
 */
package com.tencent.submarine.basic.webview.webclient;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Which pages the app's web views may open: http(s) pages on this machine or on the app's own
 * domains.
 */
public class H5Utils {
    private static final List<String> TRUSTED_HOSTS = Arrays.asList("localhost", "127.0.0.1");
    private static final List<String> TRUSTED_DOMAIN_SUFFIXES = Arrays.asList(".example");

    public static boolean isTrustedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Scheme matching ignores case, so "HTTPS" passes. Any other scheme, or none at all, is
        // rejected.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase();
        if (TRUSTED_HOSTS.contains(host)) {
            return true;
        }
        for (String suffix : TRUSTED_DOMAIN_SUFFIXES) {
            if (host.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
