/*
 * Stores the Application that the other helpers use and sets the debug flag once at startup.
 */
package com.tencent.tetrack.common

import android.app.Application
import kotlin.jvm.JvmStatic

class CApplication {

    companion object {
        private const val TAG = "CApplication"
        /**
         * Reading this before onApplicationCreate throws UninitializedPropertyAccessException.
         */
        lateinit var application: Application
        @JvmStatic
        fun onApplicationCreate(application: Application,debug:Boolean=false) {
            Loger.d(TAG, "-->onApplicationCreate()--")
            this.application = application;
            GlobalConfig.DEBUG=debug
        }
    }


}
