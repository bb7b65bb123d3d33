/*
 * Supplies the data an external launch should resume playing, or null.
 */
package com.tencent.submarine.launchplay

/**
 * 描述：视频参数对外接口
 */
interface LaunchPlayVideoDataGetter {
    fun getLaunchVideoData(): LaunchPlayData?
}
