/*
 * Share-click listener whose single method receives a ShareInfo argument.
 */
package com.tencent.submarine.android.component.playerwithui.layer.listener;

import com.tencent.submarine.android.component.player.api.ShareInfo;

public interface OnShareClickListener {

    void onShareClick(ShareInfo shareInfo);

}
