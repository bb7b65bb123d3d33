/*
 * Reads the installed APK path from the application info of the Application stored in
 * CApplication, which must be set first.
 */
package com.tencent.tetrack.common

class ApkUtils private constructor() {

    companion object {

        /**
         * 获取当前版本Apk路径
         */
        val apkSourceDir: String?
            get() {
                val applicationInfo = CApplication.application.applicationInfo
                return applicationInfo?.sourceDir
            }

    }
}
