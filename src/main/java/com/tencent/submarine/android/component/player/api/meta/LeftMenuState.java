/*
 * Three states a left menu can be in: none, showing, hiding.
 */
package com.tencent.submarine.android.component.player.api.meta;

public enum LeftMenuState {
    NONE,
    SHOWING,
    HIDING
}
