/*
 * Holds one batch of cloud sync changes: records to update, records to delete, the cloud data
 * version, and a clear-all time with a flag asking for a full resync. isValid tells whether the
 * batch carries any change at all.
 */
package com.tencent.qqlive.modules.vb.watchhistory.impl;

import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord;
import com.tencent.qqlive.utils.Utils;

import java.util.ArrayList;
import java.util.List;

class CloudMergeBox {
    /**
     * 删除数据
     */
    public List<VBWatchRecord> deletedList = new ArrayList<>();

    /**
     * 是否需要全量更新
     * 用户在清空数据之后，未刷新数据之前，在本地产生了新增数据
     * 需要在本次立即刷新时执行全量数据同步，以免脏数据、丢失数据或数据顺序不连贯
     */
    public boolean isUpdateAll;
    public long lastClearAllTime;

    /**
     * 云端的数据版本
     */
    public long dataVer = 0;

    /**
     * 更新数据
     */
    public List<VBWatchRecord> updateList = new ArrayList<>();

    /**
     * True when updateList or deletedList is non-empty or a clear-all time is positive. A batch
     * with only dataVer or isUpdateAll set counts as invalid.
     */
    boolean isValid() {
        // 没有数据，表示无更新清除动作存在
        return !Utils.isEmpty(updateList) || !Utils.isEmpty(deletedList) || lastClearAllTime > 0;
    }
}
