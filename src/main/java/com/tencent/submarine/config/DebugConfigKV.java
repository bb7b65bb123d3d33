package com.tencent.submarine.config;

import com.tencent.submarine.basic.kvimpl.config.KVBool;

/**
 * The debug page's switches, kept in the key-value store. All are off until switched on there,
 * except the ad switch, on by default so that ads show as in a release build.
 */
public class DebugConfigKV {
    public static final KVBool KV_DEBUG_ENABLE_AD = new KVBool("debug_enable_ad", true);
    public static final KVBool KV_DEBUG_ENABLE_DSDK = new KVBool("debug_enable_dsdk", false);
    public static final KVBool KV_DEBUG_ENABLE_ENV_MINI_PROGRAM = new KVBool("debug_enable_env_mini_program", false);
    public static final KVBool KV_DEBUG_ENABLE_HIPPY = new KVBool("debug_enable_hippy", false);
    public static final KVBool KV_DEBUG_ENABLE_OFFLINE_PACKAGE = new KVBool("debug_enable_offline_package", false);
    public static final KVBool KV_DEBUG_ENABLE_PAGE_DATA_DISK_CACHE = new KVBool("debug_enable_page_data_disk_cache", false);
    public static final KVBool KV_DEBUG_ENABLE_PLAY_JUMP_FEEDS = new KVBool("debug_enable_play_jump_feeds", false);
    public static final KVBool KV_DEBUG_ENABLE_PLAY_TEST_ENV = new KVBool("debug_enable_play_test_env", false);
    public static final KVBool KV_DEBUG_ENABLE_QAPM = new KVBool("debug_enable_qapm", false);
    public static final KVBool KV_DEBUG_LEAKS_CHECK = new KVBool("debug_leaks_check", false);
}
