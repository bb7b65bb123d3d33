package com.tencent.qqlive.playerinterface;

/**
 * The state of the current in-video ad as the ad manager reports it to the player.
 */
public class QAdStatus {
}
