/*
 * Copies watch-record fields one by one onto the pb WatchRecordV1 builder and back again. Going
 * out, null records in a list are skipped; coming back, each pb field passes through
 * PBParseUtils.read, and VBWatchRecord.create takes the thirteen values in a fixed positional
 * order. Both directions must carry the same fields, since a field listed on only one side is not
 * carried over.
 */
package com.tencent.submarine.business.watchrecord.tools;

import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord;
import com.tencent.qqlive.protocol.pb.WatchRecordV1;
import com.tencent.submarine.business.framework.utils.PBParseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts watch records between the watch history's form and the pb form the poster service takes.
 */
public final class WatchRecordTool {
    private WatchRecordTool() {
    }

    /**
     * record must be non-null: its fields are read directly, so a null throws
     * NullPointerException.
     */
    public static WatchRecordV1 convertToWatchRecordV1(VBWatchRecord record) {
        return new WatchRecordV1.Builder().record_id(record.recordId).lid(record.lid).cid(record.cid).vid(record.vid)
                .video_time(record.videoTime).view_date(record.viewDate).pid(record.pid).plid(record.plid)
                .from_context(record.fromContext).record_type(record.recordType).HD(record.iHD)
                .play_from(record.playFrom).total_watch_time(record.totalWatchTime).build();
    }

    public static List<WatchRecordV1> convertToWatchRecordV1s(List<VBWatchRecord> records) {
        // Returns a new list that is empty for null input and never null.
        List<WatchRecordV1> list = new ArrayList<>();
        if (records != null) {
            for (VBWatchRecord record : records) {
                if (record != null) {
                    list.add(convertToWatchRecordV1(record));
                }
            }
        }
        return list;
    }

    public static VBWatchRecord convertToVBWatchRecord(WatchRecordV1 record) {
        if (record == null) {
            return null;
        }
        // The arguments are positional, so swapping two values of the same type would still
        // compile but fill the wrong fields. Keep this order matched to create's parameters.
        return VBWatchRecord.create(PBParseUtils.read(record.record_id), PBParseUtils.read(record.lid),
                PBParseUtils.read(record.cid), PBParseUtils.read(record.vid), PBParseUtils.read(record.video_time),
                PBParseUtils.read(record.view_date), PBParseUtils.read(record.pid), PBParseUtils.read(record.plid),
                PBParseUtils.read(record.from_context), PBParseUtils.read(record.record_type),
                PBParseUtils.read(record.HD), PBParseUtils.read(record.play_from),
                PBParseUtils.read(record.total_watch_time));
    }
}
