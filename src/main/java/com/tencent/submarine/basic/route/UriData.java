/*
 * Holds a jump's Uri together with its scheme, host and path; it is the form passed to onPreJump.
 */
package com.tencent.submarine.basic.route;

import android.net.Uri;

/**
 * uri相关数据封装
 *
 */
public class UriData {

    public Uri uri;
    public String scheme;
    public String host;
    public String path;

    public UriData(Uri uri, String scheme, String host, String path) {
        this.uri = uri;
        this.scheme = scheme;
        this.host = host;
        this.path = path;
    }

}
