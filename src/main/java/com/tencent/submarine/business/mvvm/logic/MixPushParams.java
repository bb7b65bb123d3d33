package com.tencent.submarine.business.mvvm.logic;

/**
 * A mixed push opened the feed page: its type, the action URL to open next, and how long (seconds)
 * the user watches before that action runs.
 */
public class MixPushParams {
    public final String type;
    public final String pushContent;
    public final long watchTime;

    public MixPushParams(String type, String pushContent, long watchTime) {
        this.type = type;
        this.pushContent = pushContent;
        this.watchTime = watchTime;
    }
}
