package com.tencent.submarine.pagemonitor;

import com.tencent.submarine.basic.kv.config.KVBool;

/**
 * The page-render report service (registry entry submarine_pagemonitor_RenderReportBridge); the
 * debug page switches its report on and off through KV_DEBUG_ENABLE_RENDER_REPORT.
 */
public interface RenderReportBridge {
    KVBool KV_DEBUG_ENABLE_RENDER_REPORT = new KVBool("debug_enable_render_report", false);
}
