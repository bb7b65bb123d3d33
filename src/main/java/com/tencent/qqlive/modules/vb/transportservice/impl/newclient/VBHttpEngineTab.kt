/*
 * Reads the HTTP engine's remote config switches through VBTransportTab. Each value is fetched
 * lazily on first access and then kept for the rest of the process, so later config changes are
 * not seen. Every value except the DNS timeout is logged when it is read. Comma-separated domain
 * strings become lists that enableHttpDns and enableNac check per host. Numeric values come back
 * as defaults or limits, and only the DNS retry cost is clamped.
 */
package com.tencent.qqlive.modules.vb.transportservice.impl.newclient

import com.tencent.qqlive.modules.vb.transportservice.impl.VBTransportTab

private const val TAG = "VBHttpEngineTab"

/*
 * desc: 用户接入层trpc或者http的接入层开关
 */
private const val TAB_KEY_HTTP_ENGINE_ENABLE: String = "vb_http_engine_enable"

/**
 * http协议对接httpDns的域名列表tab
 */
private const val TAB_KEY_HTTP_ENGINE_HTTP_DNS_DOMAINS: String = "vb_http_engine_http_dns_domains"

/**
 * trpc/http协议对接httpDns的模式tab
 */
private const val TAB_KEY_HTTP_ENGINE_HTTP_DNS_MODE: String = "vb_http_engine_http_dns_mode"

/**
 * trpc/http协议对接httpDns的超时时间
 */
private const val TAB_KEY_HTTP_ENGINE_HTTP_DNS_TIMEOUT: String = "vb_http_engine_http_dns_timeout"

/**
 * 预连接场景的域名
 */
private const val TAB_KEY_HTTP_ENGINE_HTTP_PRE_CONN_DOMAINS: String = "vb_http_engine_pre_conn_domains"

/**
 * NAC特性对接域名列表tab
 */
private const val TAB_KEY_HTTP_ENGINE_NAC_DOMAINS: String = "vb_http_engine_nac_domains"

/**
 * DNS及时热重试，最大重试次数
 */
private const val TAB_KEY_HTTP_ENGINE_LOCAL_DNS_RETRY_MAX_NUM: String = "vb_http_engine_local_dns_retry_max_num"

/**
 * DNS及时热重试，最大超时时间
 */
private const val TAB_KEY_HTTP_ENGINE_LOCAL_DNS_RETRY_MAX_COST: String = "vb_http_engine_local_dns_retry_max_cost"

/**
 * 是否启用IP竞速功能，默认关闭
 */
private const val TAB_KEY_HTTP_ENGINE_IP_RACE_ENABLE: String = "vb_http_engine_ip_race_enable"

/**
 * IP竞速功能，默认延迟时间，默认延迟500ms进行IP竞速
 */
private const val TAB_KEY_HTTP_ENGINE_IP_RACE_DELAY: String = "vb_http_engine_ip_race_delay"

/**
 * 是否启用V4V6竞速功能，默认关闭
 */
private const val TAB_KEY_HTTP_ENGINE_V4V6_RACE_ENABLE: String = "vb_http_engine_v4v6_race_enable"

/**
 * V4V6竞速功能，默认延迟时间，默认延迟500ms进行V4V6竞速
 */
private const val TAB_KEY_HTTP_ENGINE_V4V6_RACE_DELAY: String = "vb_http_engine_v4v6_race_delay"

/**
 * @desc 服务tab,只对于公共能力
 */
object VBHttpEngineTab {
    //默认关闭
    @JvmStatic
    val enableHttpEngine by lazy {
        // Read once on first access. A remote change after that has no effect until the process
        // restarts.
        VBTransportTab.getConfigBool(TAB_KEY_HTTP_ENGINE_ENABLE, false).apply {
            VBHttpEngineLog.i(TAG, "enableHttpEngine:$this")
        }
    }

    //默认关闭
    //0：关闭 ， 1：只对于http生效 ， 2: 只对于trpc生效 ，3：对trpc和http都生效
    val httpDnsMode by lazy {
        // The raw int code is passed through getHttpDnsModeByCode, so the cached value is that
        // function's result, not the int.
        getHttpDnsModeByCode(VBTransportTab.getConfigInt(TAB_KEY_HTTP_ENGINE_HTTP_DNS_MODE, 0)).apply {
            VBHttpEngineLog.i(TAG, "httpDnsMode:$this")
        }
    }

    //默认6000ms
    val httpDnsTimeout by lazy { VBTransportTab.getConfigInt(TAB_KEY_HTTP_ENGINE_HTTP_DNS_TIMEOUT, 6000) }

    //默认为空,用逗号分隔
    val preConnDomains by lazy {
        val domainsStr = VBTransportTab.getConfigString(TAB_KEY_HTTP_ENGINE_HTTP_PRE_CONN_DOMAINS, "")
        // An unset tab splits "" into a list holding one empty string, not an empty list.
        // "a.com,b.com" gives two entries, and any spaces stay part of an entry.
        domainsStr.split(",").apply {
            VBHttpEngineLog.i(TAG, "preConnDomains:$this, domainsStr:$domainsStr")
        }
    }

    //默认为空,用逗号分隔
    private val httpDnsDomains by lazy {
        val domainsStr = VBTransportTab.getConfigString(TAB_KEY_HTTP_ENGINE_HTTP_DNS_DOMAINS, "")
        // The split follows the same rule as preConnDomains, so an unset tab leaves one empty
        // entry.
        domainsStr.split(",").apply {
            VBHttpEngineLog.i(TAG, "httpDnsDomains:$this, domainsStr:$domainsStr")
        }
    }

    //默认为空,用逗号分隔
    private val nacDomains by lazy {
        val domainsStr = VBTransportTab.getConfigString(TAB_KEY_HTTP_ENGINE_NAC_DOMAINS, "")
        domainsStr.split(",").apply {
            VBHttpEngineLog.i(TAG, "nacDomains:$this, domainsStr:$domainsStr")
        }
    }

    //判断httpDns针对对应的host是否对接
    fun enableHttpDns(hostName: String?): Boolean {
        // The empty-host guard keeps the empty entry of an unset tab from matching. Otherwise the
        // host must equal an entry exactly, including case.
        return !hostName.isNullOrEmpty() && httpDnsDomains.contains(hostName)
    }

    //判断NAC针对对应的host是否对接
    fun enableNac(hostName: String?): Boolean {
        // This uses the same exact-match rule as enableHttpDns, but against the NAC list.
        return !hostName.isNullOrEmpty() && nacDomains.contains(hostName)
    }

    //默认5次
    val localDnsRetryMaxNum by lazy {
        // Unlike the retry cost, this count is not clamped, so zero or negative config values pass
        // through.
        VBTransportTab.getConfigInt(TAB_KEY_HTTP_ENGINE_LOCAL_DNS_RETRY_MAX_NUM, 5).apply {
            VBHttpEngineLog.i(TAG, "localDnsRetryMaxNum:$this")
        }
    }


    //默认10000ms
    val localDnsRetryMaxCost by lazy {
        // Clamp example: 25000 becomes 20000, -5 becomes 0, and 10000 passes unchanged, so the
        // result always lies in 0..20000.
        VBTransportTab.getConfigInt(TAB_KEY_HTTP_ENGINE_LOCAL_DNS_RETRY_MAX_COST, 10000)
            .let { if (it > 20000) 20000 else it }// 超过20秒，取20秒
            .let { if (it < 0) 0 else it }// 小于0秒，取0秒
            .apply {
                VBHttpEngineLog.i(TAG, "localDnsRetryMaxCost:$this")
            }
    }

    //默认关闭
    val v4v6RaceEnable by lazy {
        VBTransportTab.getConfigBool(TAB_KEY_HTTP_ENGINE_V4V6_RACE_ENABLE, false).apply {
            VBHttpEngineLog.i(TAG, "v4v6RaceEnable:$this")
        }
    }

    //默认延迟500ms进行V4V6竞速
    val v4v6RaceDelay by lazy {
        // The value is widened to Long with no range check.
        VBTransportTab.getConfigInt(TAB_KEY_HTTP_ENGINE_V4V6_RACE_DELAY, 500).toLong().apply {
            VBHttpEngineLog.i(TAG, "v4v6RaceDelay:$this")
        }
    }

    //默认关闭
    val ipRaceEnable by lazy {
        VBTransportTab.getConfigBool(TAB_KEY_HTTP_ENGINE_IP_RACE_ENABLE, false).apply {
            VBHttpEngineLog.i(TAG, "ipRaceEnable:$this")
        }
    }

    //默认延迟500ms进行IP竞速
    val ipRaceDelay by lazy {
        // This is the same handling as v4v6RaceDelay: the Int is widened to Long and unchecked.
        VBTransportTab.getConfigInt(TAB_KEY_HTTP_ENGINE_IP_RACE_DELAY, 500).toLong().apply {
            VBHttpEngineLog.i(TAG, "ipRaceDelay:$this")
        }
    }
}
