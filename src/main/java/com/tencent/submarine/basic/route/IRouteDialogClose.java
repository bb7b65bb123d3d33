/*
 * Callback a route dialog invokes when its close action is taken.
 */
package com.tencent.submarine.basic.route;

public interface IRouteDialogClose {
    void onClose();
}
