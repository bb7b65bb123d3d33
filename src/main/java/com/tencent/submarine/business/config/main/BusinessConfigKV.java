/*
 * Named entries in the key-value store, each with the default value returned until something is
 * written. The string in each constructor is the stored key. Renaming it leaves the old value
 * behind and starts again from the default.
 */
package com.tencent.submarine.business.config.main;

import com.tencent.submarine.basic.kvimpl.config.KVBool;
import com.tencent.submarine.basic.kvimpl.config.KVLong;
import com.tencent.submarine.basic.kvimpl.config.KVString;

/**
 * Business values kept in the key-value store.
 */
public class BusinessConfigKV {
    public static final KVBool KV_LOGIN_DIALOG_USER_PROTOCOL = new KVBool("login_dialog_user_protocol", false);
    /**
     * A counter kept as a long that starts at 0.
     */
    public static final KVLong KV_APP_START_TIMES = new KVLong("app_start_times", 0L);
    public static final KVString KV_HOME_PAGE_REQUEST_TIMES = new KVString("home_page_request_times", "");
    /**
     * Defaults to true, so the first read after an install returns true until something writes
     * false.
     */
    public static final KVBool KV_APP_FIRST_RUN_AFTER_INSTALL_FOR_TETRACK =
            new KVBool("app_first_run_after_install_for_tetrack", true);
    /**
     * A time kept as a long, 0 until one is first written.
     */
    public static final KVLong KV_LAST_SET_BUGLY_DEVICE_ID_TIME = new KVLong("last_set_bugly_device_id_time", 0L);
    public static final KVBool KV_SET_ANROID_ID_TO_BUGLY_DEVICE_ID = new KVBool("set_android_id_to_bugly_device_id", false);
    public static final KVString KV_LAST_USED_INVITATION_CODE_CLIP_TEXT =
            new KVString("last_used_invitation_code_clip_text", "");
    /**
     * The OMG id and QIMEI are read back through BusinessConfigImpl and are "" until something
     * stores them.
     */
    public static final KVString KV_OMG_ID = new KVString("omg_id", "");
    public static final KVString KV_OMG_BUSINESS_ID = new KVString("omg_business_id", "");
    public static final KVString KV_QIMEI36 = new KVString("qimei36", "");
    public static final KVString KV_SHARE_INVITER_CODE = new KVString("share_inviter_code", "");
    public static final KVLong KV_UPGRADE_FIRST_START_TIME = new KVLong("upgrade_first_start_time", 0L);
    public static final KVString KV_UPGRADE_FIRST_START_VERSION_NAME = new KVString("upgrade_first_start_version_name", "");
}
