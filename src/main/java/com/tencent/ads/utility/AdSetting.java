/*
 * Extends the core ad settings with an enum of TV license kinds.
 */
package com.tencent.ads.utility;

import com.tencent.adcore.utility.AdCoreSetting;

public class AdSetting extends AdCoreSetting {
    
    public static enum TV_LICENSE {
        NONE,TAIJIE,YINHE,CNTV
    }
    
}
