package com.tencent.tads.data;

import com.tencent.adcore.data.AdShareInfo;

/**
 * An ad order of the old splash SDK, as far as the landing page uses it.
 */
public class TadOrder {
    public String oid;
    public String uoid;
    public AdShareInfo shareInfo;
}
