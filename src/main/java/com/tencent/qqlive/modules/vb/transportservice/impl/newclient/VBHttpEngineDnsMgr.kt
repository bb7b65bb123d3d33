/*
 * Acts as both the OkHttp Dns and the EventListener.Factory for transport requests. Lookups for IP
 * literals resolve directly, while other hostnames go to a VBHttpEngineDns cached per hostname in
 * dnsHub. Each call gets a VBHttpEngineEventListener, which records VBHttpEngineTab settings at
 * callStart. That listener forwards dns and connect events to the same cached VBHttpEngineDns for
 * the request's host, so lookups and connection outcomes meet in one shared per-host object.
 */
package com.tencent.qqlive.modules.vb.transportservice.impl.newclient

import com.tencent.qqlive.modules.vb.transportservice.export.request.VBTransportBaseRequest
import com.tencent.qqlive.modules.vb.transportservice.impl.VBTransportEventListener
import com.tencent.qqlive.modules.vb.transportservice.impl.VBTransportReportManager
import com.tencent.qqlive.utils.IPAddressUtil

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL

import okhttp3.Call
import okhttp3.Connection
import okhttp3.Dns
import okhttp3.EventListener
import okhttp3.Protocol

object VBHttpEngineDnsMgr : Dns, EventListener.Factory {
    /**
     * Shared by all calls and threads, it is only touched inside synchronized(dnsHub) in getDns.
     * Entries are never removed in this object.
     */
    private val dnsHub = mutableMapOf<String, VBHttpEngineDns>()

    /**
     * Null when the call is null or its request carries no VBTransportBaseRequest tag.
     */
    private fun Call?.getTransportRequest() =
        this?.request()?.tag(VBTransportBaseRequest::class.java)

    /**
     * True for IPv4 or IPv6 literal text; such hosts bypass the per-host resolver.
     */
    private fun String.isIp() = IPAddressUtil.isIPv4LiteralAddress(this) || IPAddressUtil.isIPv6LiteralAddress(this)

    /**
     * OkHttp calls this once per Call. A call without a transport tag still gets a listener, with
     * request id 0.
     */
    override fun create(call: Call) = VBHttpEngineEventListener(call.getTransportRequest())

    /**
     * Using getOrPut under the lock makes concurrent first lookups for one host share a single
     * instance.
     */
    internal fun getDns(hostname: String) = synchronized(dnsHub) {
        dnsHub.getOrPut(hostname) { VBHttpEngineDns(hostname) }
    }

    /**
     * For an IP literal, InetAddress.getByName parses the text without a DNS query and returns a
     * one-element list.
     */
    override fun lookup(hostname: String) =
        if (hostname.isIp()) mutableListOf(InetAddress.getByName(hostname)) else getDns(hostname).lookup()

    /**
     * Uses the same IP-literal shortcut as lookup; non-IP hosts use the cached resolver's
     * lookupAll instead.
     */
    fun lookupAll(hostname: String) =
        if (hostname.isIp()) mutableListOf(InetAddress.getByName(hostname)) else getDns(hostname).lookupAll()

    /**
     * Per-call listener built on VBTransportEventListener. Each override calls super first, then
     * adds HttpEngine reporting or forwarding.
     */
    class VBHttpEngineEventListener(transportRequest: VBTransportBaseRequest<*>?) :
        VBTransportEventListener(transportRequest?.requestId ?: 0L, null) {
        // A missing request or an address that URL rejects is caught and gives null, which leaves
        // httpEngineDns null.
        private val hostName: String? =
            try {
                URL(transportRequest?.getAddress()).host
            } catch (t: Throwable) {
                null
            }
        // Key for every report entry; all untagged calls share the id 0.
        private val requestId = transportRequest?.requestId ?: 0L
        // Makes the IP counts get reported once per listener, by whichever of dnsEnd or
        // connectionAcquired runs first.
        private var reportSet = false
        // Lazy, so the hub entry is created on the first event that reads it. It is null for a
        // missing, empty or IP host, which turns every forward below into a no-op.
        private val httpEngineDns by lazy {
            val hn = hostName
            if (hn.isNullOrEmpty() || hn.isIp()) {
                null
            } else {
                VBHttpEngineDnsMgr.getDns(hn)
            }
        }

        // Snapshots the current VBHttpEngineTab switches under this request id. The per-domain
        // checks receive hostName, which may be null.
        override fun callStart(call: Call) {
            super.callStart(call)
            VBTransportReportManager.getInstance()
                .setUseHttpEngine(requestId, VBHttpEngineTab.enableHttpEngine)
            VBTransportReportManager.getInstance().setHttpEngineHttpDnsMode(
                requestId,
                VBHttpEngineTab.httpDnsMode.modeCode
            )
            VBTransportReportManager.getInstance()
                .setHttpEngineDomainEnableHttpDns(requestId, VBHttpEngineTab.enableHttpDns(hostName))
            VBTransportReportManager.getInstance()
                .setHttpEngineDomainEnableNac(requestId, VBHttpEngineTab.enableNac(hostName))
            VBTransportReportManager.getInstance()
                .setHttpEngineEnableV4V6Race(requestId, VBHttpEngineTab.v4v6RaceEnable)
            VBTransportReportManager.getInstance()
                .setHttpEngineEnableV4V6RaceDelay(requestId, VBHttpEngineTab.v4v6RaceDelay)
            VBTransportReportManager.getInstance()
                .setHttpEngineEnableIPRace(requestId, VBHttpEngineTab.ipRaceEnable)
            VBTransportReportManager.getInstance()
                .setHttpEngineIPRaceDelay(requestId, VBHttpEngineTab.ipRaceDelay)
        }

        override fun connectEnd(
            call: Call,
            inetSocketAddress: InetSocketAddress,
            proxy: Proxy,
            protocol: Protocol?
        ) {
            super.connectEnd(call, inetSocketAddress, proxy, protocol)
            // Hands the outcome to the shared per-host resolver, and is skipped when there is
            // none.
            httpEngineDns?.connectEnd(call, inetSocketAddress, proxy, protocol)
        }

        override fun connectFailed(
            call: Call,
            inetSocketAddress: InetSocketAddress,
            proxy: Proxy,
            protocol: Protocol?,
            ioe: IOException
        ) {
            super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
            httpEngineDns?.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        }

        override fun connectStart(
            call: Call,
            inetSocketAddress: InetSocketAddress,
            proxy: Proxy
        ) {
            super.connectStart(call, inetSocketAddress, proxy)
            httpEngineDns?.connectStart(call, inetSocketAddress, proxy)
        }

        override fun connectionAcquired(call: Call, connection: Connection) {
            super.connectionAcquired(call, connection)
            // A call that reuses a pooled connection may see no dnsEnd, so the counts are reported
            // here as a fallback.
            val httpEngineDns = httpEngineDns
            if (httpEngineDns != null && !reportSet) {
                reportSet = true
                VBTransportReportManager.getInstance()
                    .setHttpEngineNacIpNum(requestId, httpEngineDns.curNacIpNum)
                VBTransportReportManager.getInstance()
                    .setHttpEngineHttpDnsIpNum(requestId, httpEngineDns.curHttpDnsIpNum)
            }
        }

        override fun dnsEnd(
            call: Call,
            domainName: String,
            inetAddressList: List<InetAddress>
        ) {
            super.dnsEnd(call, domainName, inetAddressList)
            val httpEngineDns = httpEngineDns
            if (httpEngineDns != null) {
                httpEngineDns.dnsEnd(call, domainName, inetAddressList)
                // Once connectionAcquired has reported, a later dnsEnd on the same listener does
                // not report the counts again.
                if (!reportSet) {
                    reportSet = true
                    VBTransportReportManager.getInstance()
                        .setHttpEngineNacIpNum(requestId, httpEngineDns.curNacIpNum)
                    VBTransportReportManager.getInstance()
                        .setHttpEngineHttpDnsIpNum(requestId, httpEngineDns.curHttpDnsIpNum)
                }
            }
        }

        override fun dnsStart(call: Call, domainName: String) {
            super.dnsStart(call, domainName)
            // Forwards only for non-IP hosts with a resolver.
            httpEngineDns?.dnsStart(call, domainName)
        }
    }
}
