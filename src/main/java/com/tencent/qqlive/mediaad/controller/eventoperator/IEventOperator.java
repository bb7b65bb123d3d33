package com.tencent.qqlive.mediaad.controller.eventoperator;

/**
 * An operator of the events of an in-video ad (pre-roll or anchor), which tells the ad's UI
 * listener what to do. The tree's operators are its two abstract bases; nothing calls one yet.
 */
public interface IEventOperator {
}
