/*
 * Dialog a route can show; it takes a data string and a close listener.
 */
package com.tencent.submarine.basic.route;

public interface IRouteDialog {
    void setData(String data);
    void setOnCloseClickListener(IRouteDialogClose listener);
}
