/*
 * Five availability states, from fully enabled through Wi-Fi-only enabled to disabled, awaiting
 * activation or not active.
 */
package com.tencent.submarine.business.carrier;

/**
 * 可用状态
 *
 */
public enum KcState {
    ENABLE, WIFI_ENABLE, DISABLE, TOBEACTIVATED, NOT_ACTIVE_UNICOM;
}
