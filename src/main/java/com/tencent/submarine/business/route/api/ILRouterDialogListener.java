package com.tencent.submarine.business.route.api;

import com.tencent.submarine.basic.route.IRouteDialogClose;

/**
 * Told when a dialog opened by a route is closed from its content (the route dialog's close
 * report).
 */
public interface ILRouterDialogListener extends IRouteDialogClose {
}
