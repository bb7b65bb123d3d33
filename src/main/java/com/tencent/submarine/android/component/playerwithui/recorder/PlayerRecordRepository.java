/*
 * Process-wide singleton fed by PlayerRecorder through package-private methods and read by others
 * through the exposed LiveData. Launch VV counts distinct vids, so a vid counts once however often
 * it restarts. Watched seconds are published per vid and only when the vid or the seconds change,
 * so observers get at most one update per whole second rather than one per progress tick. Both
 * updates use setValue, so they must run on the main thread.
 */
package com.tencent.submarine.android.component.playerwithui.recorder;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import java.util.HashSet;
import java.util.Set;

/**
 * What the recorder learned about playing since launch: how many videos were played (launch VV)
 * and how many seconds of the current video were watched.
 */
public class PlayerRecordRepository {
    public static final PlayerRecordRepository INSTANCE = new PlayerRecordRepository();

    /**
     * The watched seconds of one video.
     */
    public static class CurrentVideoInfo {
        private final String vid;
        private final Integer duration;

        public CurrentVideoInfo(String vid, Integer duration) {
            this.vid = vid;
            this.duration = duration;
        }

        public String getVid() {
            return vid;
        }

        public Integer getDuration() {
            return duration;
        }
    }

    private final MutableLiveData<CurrentVideoInfo> currentVideoDurationLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> launchVVLiveData = new MutableLiveData<>(0);
    /**
     * Grows with every distinct vid since launch; nothing here removes entries.
     */
    private final Set<String> playedVids = new HashSet<>();

    private PlayerRecordRepository() {
    }

    public MutableLiveData<CurrentVideoInfo> getCurrentVideoDurationLiveData() {
        return currentVideoDurationLiveData;
    }

    public MutableLiveData<Integer> getLaunchVVLiveData() {
        return launchVVLiveData;
    }

    void onVideoStarted(@NonNull String vid) {
        // Set.add returns false for a vid already seen, so a replay or resume leaves the count
        // unchanged.
        if (playedVids.add(vid)) {
            Integer count = launchVVLiveData.getValue();
            launchVVLiveData.setValue(count == null ? 1 : count + 1);
        }
    }

    void onVideoWatched(@NonNull String vid, int seconds) {
        CurrentVideoInfo info = currentVideoDurationLiveData.getValue();
        if (info != null && vid.equals(info.getVid()) && info.getDuration() != null
                && info.getDuration() == seconds) {
            return;
        }
        currentVideoDurationLiveData.setValue(new CurrentVideoInfo(vid, seconds));
    }
}
