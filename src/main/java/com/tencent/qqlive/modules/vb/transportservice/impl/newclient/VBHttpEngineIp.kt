/*
 * Parses an optional IP literal string into an InetAddress, classifying it once at construction as
 * IPv4, IPv6 or invalid.
 */
package com.tencent.qqlive.modules.vb.transportservice.impl.newclient

import com.tencent.qqlive.utils.IPAddressUtil

import java.net.Inet6Address
import java.net.InetAddress

class VBHttpEngineIp(val ipStr: String?, val isStandBy: Boolean = false) {
    private var ipType = VBHttpEngineIpType.INVALID
    private var inetAddress: InetAddress? = null
    val address get() = inetAddress
    init {
        // Null, empty or non-literal strings stay INVALID with a null address; only literals reach
        // getByName, so no hostname lookup happens.
        if (ipStr.isNullOrEmpty().not())
        {
            try {
                if (IPAddressUtil.isIPv4LiteralAddress(ipStr))
                {
                    ipType = VBHttpEngineIpType.IPV4
                    inetAddress = InetAddress.getByName(ipStr)
                }
                else if (IPAddressUtil.isIPv6LiteralAddress(ipStr))
                {
                    ipType = VBHttpEngineIpType.IPV6
                    inetAddress = Inet6Address.getByName(ipStr)
                }
            } catch (ex: Throwable) {
                ipType = VBHttpEngineIpType.INVALID
                inetAddress = null
            }
        }
    }

    fun getIpType(): VBHttpEngineIpType {
        return ipType
    }

    fun isIpV4(): Boolean {
        return ipType == VBHttpEngineIpType.IPV4
    }

    fun isIpV6(): Boolean
    {
        return ipType == VBHttpEngineIpType.IPV6
    }

    fun isValidIp(): Boolean
    {
        return ipType != VBHttpEngineIpType.INVALID
    }

    override fun toString(): String {
        // Yields "null" for an invalid IP, since inetAddress is then null.
        return inetAddress.toString()
    }
}
