package com.tencent.qqlive.playerinterface;

/**
 * Settings the player hands to the ad manager for all its ads.
 */
public class QAdCommonInfo {
}
