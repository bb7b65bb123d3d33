package com.tencent.qqlive.playerinterface;

/**
 * The viewer an in-video ad is asked for, handed from the player to the ad managers.
 */
public class QAdUserInfo {
}
