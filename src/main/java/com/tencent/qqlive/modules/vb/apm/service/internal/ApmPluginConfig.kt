package com.tencent.qqlive.modules.vb.apm.service.internal

/**
 * APM插件配置类
 * 用于统一管理插件的阈值、采样率等参数
 */
open class ApmPluginConfig {
    /** 插件阈值 */
    var threshold: Int = 0
    
    /** 日上报总上限 */
    var dailyReportLimit: Int = 0
    
    /** 详细信息日上报上限 */
    var dailyDetailReportLimit: Int = 0
    
    /** 详情信息上报比例 */
    var detailRatio: Int = 0
    
    /** 采样比例 */
    var sampleRatio: Int = 0
    
    /** 堆剥离开关 */
    var enableHeapStrip: Boolean = false
    
    /** 本地解析开关 */
    var enableLocalAnalysis: Boolean = false
    
    /** 应用层最小Native堆内存监控阈值 */
    var minAppMallocMonitorSize: Int = -1
    
    /** 系统层最小Native堆内存监控阈值 */
    var minSysMallocMonitorSize: Int = -1
    
    /** 文件描述符堆栈采集开关 */
    var enableFdOpenStack: Boolean = false
    
    /** 获取栈比例 */
    var stackTrackRatio: Int = 100
}
