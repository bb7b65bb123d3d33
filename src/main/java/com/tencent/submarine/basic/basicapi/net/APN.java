package com.tencent.submarine.basic.basicapi.net;

/**
 * Kind of the network the device is on.
 */
public enum APN {
    NO_NETWORK,
    UN_DETECT,
    WIFI,
    ETHERNET,
    CMWAP,
    CMNET,
    UNIWAP,
    UNINET,
    CTWAP,
    CTNET,
    LTE,
    NET
}
