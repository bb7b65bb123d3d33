package com.tencent.submarine.business.route.api;

import androidx.annotation.Nullable;

/**
 * A dialog a route opens: it gets the route's params as one string and reports its closing.
 */
public interface ILRouterDialog {
    void setData(@Nullable String paramsStr);

    void setOnDialogListener(@Nullable ILRouterDialogListener listener);
}
