/*
 * Receives the result code, the operation type and the favorite items of a favorite removal in a
 * single call.
 */
package com.tencent.submarine.business.favorite.api;

import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteItem;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineOperateFavoriteType;

import java.util.List;

public interface FavoriteRemoveCallback {
    void callback(int resultCode, SubmarineOperateFavoriteType type, List<SubmarineFavoriteItem> list);
}
