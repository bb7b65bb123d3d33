/*
 * Reports the OS release, screen size and density using the Application stored in CApplication.
 * The first call to getScreenWidth or getScreenHeight fills both cached fields through
 * setScreenSize. A value of 0 means not yet measured, so a measurement that gave 0 is retried on
 * the next call.
 */
package com.tencent.tetrack.common

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager

class SystemUtil {

    companion object {
        private var screenWidth: Int = 0
        private var screenHeight: Int = 0

        fun getBuildVersionRelease(): String {
            return Build.VERSION.RELEASE
        }

        fun getScreenWidth(): Int {
            if (screenWidth <= 0) {
                setScreenSize()
            }
            return screenWidth
        }

        fun getScreenHeight(): Int {
            if (screenHeight <= 0) {
                setScreenSize()
            }
            return screenHeight
        }

        private fun setScreenSize() {
            val dm = DisplayMetrics()
            val wm = CApplication.application.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            val defaultDisplay = wm?.getDefaultDisplay()
            defaultDisplay?.getMetrics(dm)

            // Sizes are stored in portrait form: a landscape reading of 1920x1080 gives width 1080
            // and height 1920, so width always holds the shorter side whatever the rotation.
            val width = dm.widthPixels
            val heiht = dm.heightPixels

            //判断横屏还是竖屏
            if (heiht > width) {
                screenWidth = width;
                screenHeight = heiht;
            } else {
                screenWidth = heiht;
                screenHeight = width;
            }
        }

        fun getDensity(): Float? {
            var density: Float? = null
            val resources = CApplication.application.getResources()
            // Stays null when resources or display metrics are unavailable.
            if (resources != null) density = resources.displayMetrics?.density
            return density
        }
    }

}
