/*
 * Empty final class: it has no members and cannot be subclassed.
 */
package com.tencent.submarine.android.component.playerwithui.layer.pool;

public final class LayerPoolMarker {
}
