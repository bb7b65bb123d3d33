/*
 * Where a video plays from: online, offline, or a URL.
 */
package com.tencent.submarine.android.component.player.api.meta;

public enum PlayType {
    ONLINE,
    OFFLINE,
    URL
}
