/*
 * Keeps play-time totals in memory for the lifetime of this singleton. setPlayer names the player
 * whose VideoInfo supplies the current vid, cid and lid. Each incPlayVideoTime or incPlayAdTime
 * call adds one tick to the overall record and to the record of each non-empty id, creating that
 * record on first use. The getters by id and the total hand out the live records.
 */
package com.tencent.submarine.promotionevents.welfaretask;

import androidx.annotation.Nullable;

import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts play time by video (vid), collection (cid) and column (lid) for the welfare tasks: each
 * tick of the play-time counter adds PLAY_TICK_MS to the records of the video the player in front
 * is playing, and to the total.
 */
public class PlayTimeCalculator {
    /**
     * Every increment adds exactly this amount, whatever time really passed, so the totals are
     * real milliseconds only when the calls come once a second.
     */
    public static final long PLAY_TICK_MS = 1000L;

    private static final PlayTimeCalculator INSTANCE = new PlayTimeCalculator();

    private final Map<String, PlayTimeRecord> byVid = new HashMap<>();
    private final Map<String, PlayTimeRecord> byCid = new HashMap<>();
    private final Map<String, PlayTimeRecord> byLid = new HashMap<>();
    private final PlayTimeRecord total = new PlayTimeRecord();
    /**
     * Volatile, so a player set on one thread is seen by ticks on another.
     */
    @Nullable
    private volatile PlayerWithUi player;

    public static PlayTimeCalculator getInstance() {
        return INSTANCE;
    }

    public void setPlayer(@Nullable PlayerWithUi player) {
        this.player = player;
    }

    @Nullable
    private VideoInfo currentVideo() {
        PlayerWithUi current = player;
        return current == null ? null : current.getVideoInfo();
    }

    public String getVid() {
        VideoInfo info = currentVideo();
        return info == null || info.getVid() == null ? "" : info.getVid();
    }

    public String getCid() {
        VideoInfo info = currentVideo();
        return info == null || info.getCid() == null ? "" : info.getCid();
    }

    public String getLid() {
        VideoInfo info = currentVideo();
        return info == null || info.getLid() == null ? "" : info.getLid();
    }

    public void incPlayVideoTime() {
        for (PlayTimeRecord record : currentRecords()) {
            record.addVideoTime(PLAY_TICK_MS);
        }
    }

    public void incPlayAdTime() {
        for (PlayTimeRecord record : currentRecords()) {
            record.addAdTime(PLAY_TICK_MS);
        }
    }

    /**
     * There are four slots: the total plus at most one record per id. With vid v1, no cid and lid
     * l1, the result is [total, v1, l1]. The lock covers the maps; the additions happen
     * afterwards, each under its record's own lock.
     */
    private synchronized PlayTimeRecord[] currentRecords() {
        PlayTimeRecord[] records = new PlayTimeRecord[4];
        records[0] = total;
        int count = 1;
        count = add(records, count, byVid, getVid());
        count = add(records, count, byCid, getCid());
        count = add(records, count, byLid, getLid());
        PlayTimeRecord[] result = new PlayTimeRecord[count];
        System.arraycopy(records, 0, result, 0, count);
        return result;
    }

    private static int add(PlayTimeRecord[] records, int count, Map<String, PlayTimeRecord> map, String id) {
        if (id.isEmpty()) {
            return count;
        }
        PlayTimeRecord record = map.get(id);
        if (record == null) {
            record = new PlayTimeRecord();
            map.put(id, record);
        }
        records[count] = record;
        return count + 1;
    }

    /** All the play time counted since launch, whatever was played. */
    public PlayTimeRecord getTotalPlayTimeRecord() {
        return total;
    }

    @Nullable
    public synchronized PlayTimeRecord getPlayTimeRecordByVid(String vid) {
        // Null until a tick has been counted while that vid played.
        return byVid.get(vid);
    }

    @Nullable
    public synchronized PlayTimeRecord getPlayTimeRecordByCid(String cid) {
        return byCid.get(cid);
    }

    @Nullable
    public synchronized PlayTimeRecord getPlayTimeRecordByLid(String lid) {
        return byLid.get(lid);
    }
}
