/*
 * Keeps a cached picture of the device network (wifi, mobile or disconnected, plus a mobile
 * generation label) in volatile fields that any thread can read without a lock. Loading the object
 * runs init(), which registers a ConnectivityManager callback; the available, capabilities-changed
 * and lost events each call updateNetworkState, which reads the active and mobile NetworkInfo and
 * rewrites both fields. The public getters only return these cached values and never query the
 * system themselves. Until the first refresh, the state is DISCONNECT and the mobile label is
 * "unknown".
 */
package com.tencent.qqlive.qadcore.utility.privacyfield

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.telephony.TelephonyManager
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor
import com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ConnectivityManagerHooker
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig
import com.tencent.qqlive.qadutils.QAdLog
import com.tencent.roc.weaver.base.annotations.HookCaller
import com.tencent.roc.weaver.base.annotations.HookClass
import com.tencent.roc.weaver.base.annotations.Skip

object QAdConnectUtil {
    private const val TAG = "QAdConnectUtil"

    /**
     * mConnectionState 会在不同线程中访问，这里添加volatile，来保证读取操作的可见性
     */
    @Volatile
    private var mConnectionState: QAdConnectionState = QAdConnectionState.DISCONNECT

    /**
     * mMobileType 会在不同线程中访问，这里添加volatile，来保证读取操作的可见性
     * 首次获取时默认为是未知的，而非disconnect
     */
    @Volatile
    private var mMobileType: String = "unknown"

    /**
     * Set after a registration attempt that throws nothing, including when the ConnectivityManager
     * is null. An exception leaves it false, so a later init() call tries again.
     */
    @Volatile
    private var mHasInit = false

    /**
     * Each handler re-reads the whole state instead of using the network or capabilities it was
     * given, so the result follows the active network, not the network in the event; onUnavailable
     * changes no state.
     */
    private val mNetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            QAdLog.i(TAG, "网络连接成功: $network")
            updateNetworkState()
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            QAdLog.i(TAG, "网络连接改变（网络仍然连接）: $network")
            updateNetworkState()
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            QAdLog.i(TAG, "网络已断开: $network")
            updateNetworkState()
            // Logged after the refresh, so it shows the state that remains once the network is
            // gone.
            QAdLog.i(TAG, "curNetwork dis: ${mConnectionState}, $mMobileType")
        }

        override fun onUnavailable() {
            super.onUnavailable()
            QAdLog.i(TAG, "网络不可用")
        }
    }

    init {
        init()
    }

    @Skip("com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ConnectivityManagerHooker", "com.tencent.rfix+", "com.tencent.tinker+", "com.tencent.mobileqq.qfix+", "com.tencent.mobileqq.commonutils+")
    @HookClass("android.net.ConnectivityManager")
    @HookCaller("registerNetworkCallback")
    private fun ConnectivityManager.registerNetworkCallbackWithHook(
        request: NetworkRequest,
        callback: ConnectivityManager.NetworkCallback
    ) {
        // The platform registerNetworkCallback is called directly only when the hooker returns
        // false.
        if (!ConnectivityManagerHooker.registerNetworkCallback(request, callback)) {
            registerNetworkCallback(
                request,
                callback
            )
        }
    }


    private fun getMobileInfo(mobileNetInfo: NetworkInfo?): String {
        // 获取网络类型，如果为空，返回无网络
        if (mobileNetInfo == null || !(mobileNetInfo.isConnected ||
                    mobileNetInfo.isConnectedOrConnecting)
        ) {
            // An empty label is what makes updateConnectInfo pick DISCONNECT when the active
            // network is not wifi.
            return ""
        }
        val subType: Int = NetworkMonitor.getSubtype(mobileNetInfo)
        return transformSubType(subType)
    }

    /**
     * Returns the last mobile label even while wifi is active, because updateConnectInfo stores it
     * in every case.
     */
    @JvmStatic
    val mobileNetType: String
        get() = mMobileType

    /**
     * 获取当前网络
     */
    @JvmStatic
    fun getNetStatus(): String {
        // For example, on LTE without wifi this gives "4g"; with no connection it gives "", and
        // before the first refresh it gives "unknown".
        return if (mConnectionState == QAdConnectionState.WIFI) "wifi" else mMobileType
    }

    @JvmStatic
    fun getNetStatusWithPrivateProtocol(): String {
        // Falls back to "" when PrivateProtocolValueUtil does not run the getter.
        return PrivateProtocolValueUtil.getValueWithPrivateProtocol({ getNetStatus() }, "")
    }


    @JvmStatic
    fun isMobileNet(): Boolean {
        return mConnectionState == QAdConnectionState.MOBILE
    }

    /**
     * 网络是否可用
     *
     * @return true ,网络可用, false, 不可用
     */
    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        return mConnectionState != QAdConnectionState.DISCONNECT
    }

    @JvmStatic
    fun isWifi(): Boolean {
        return mConnectionState == QAdConnectionState.WIFI
    }

    @JvmStatic
    fun isWifiWithPrivateProtocol(): Boolean {
        return PrivateProtocolValueUtil.getValueWithPrivateProtocol({ isWifi() }, false)
    }

    /**
     * Wifi wins over any mobile label. Otherwise a real label such as "4g" or "wwan" gives MOBILE,
     * and "" gives DISCONNECT; "unknown" also gives DISCONNECT, but transformSubType never returns
     * it.
     */
    private fun updateConnectInfo(isWifi: Boolean, mobileState: String) {
        mMobileType = mobileState
        mConnectionState = if (isWifi) {
            QAdConnectionState.WIFI
        } else if (mobileState.isNotEmpty() && mobileState != "unknown") {
            QAdConnectionState.MOBILE
        } else {
            QAdConnectionState.DISCONNECT
        }
    }

    /**
     * 更新网络状态
     */
    @Synchronized
    @JvmStatic
    private fun updateNetworkState() {
        // Runs under the object lock, so two callbacks cannot interleave their pairs of writes. A
        // failure is logged and the previous state is kept.
        try {
            val cm: ConnectivityManager? = QADUtilsConfig.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (cm != null) {
                val activeInfo: NetworkInfo? = cm.activeNetworkInfo
                // The mobile entry is read whatever the active network is, so the label follows
                // the cellular radio even when wifi is in use.
                val mobileInfo: NetworkInfo? = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                updateConnectInfo(isWifi(activeInfo), getMobileInfo(mobileInfo))
                QAdLog.i(TAG, "curNetwork: ${mConnectionState}, $mMobileType")
            } else {
                QAdLog.w(TAG, "curNetwork: cm is null")
            }
        } catch (e: Exception) {
            QAdLog.e(TAG, e, "updateNetworkState")
        }
    }

    internal fun init() {
        if (mHasInit) {
            QAdLog.i(TAG, "init: initialized")
            return
        }
        try {
            val cm = QADUtilsConfig.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (cm != null) {
                // The request is built with no added criteria, and the same callback object is
                // reused.
                cm.registerNetworkCallbackWithHook(NetworkRequest.Builder().build(), mNetworkCallback)
            }
            mHasInit = true
        } catch (e: Exception) {
            QAdLog.e(TAG, e, "registerNetworkCallback")
        }
    }

    private fun isWifi(activeInfo: NetworkInfo?): Boolean {
        return (activeInfo != null
                && NetworkMonitor.getType(activeInfo) == ConnectivityManager.TYPE_WIFI)
    }

    /**
     * Both lists of older radio types map to "2g" or "3g", LTE to "4g", NR to "5g" and
     * NETWORK_TYPE_UNKNOWN to "wwan". Any subtype not listed here also becomes "3g", so a
     * connected mobile network never yields "".
     */
    private fun transformSubType(subType: Int): String {
        return when (subType) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> "2g"
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_EVDO_B -> "3g"
            TelephonyManager.NETWORK_TYPE_LTE -> "4g"

            //新版SDK支持
            TelephonyManager.NETWORK_TYPE_NR -> "5g"

            // 未知
            TelephonyManager.NETWORK_TYPE_UNKNOWN -> "wwan"
            else -> "3g"
        }
    }
}
