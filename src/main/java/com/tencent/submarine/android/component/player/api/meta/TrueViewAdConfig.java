/*
 * Tracks an ad's reward stages: currentStage starts at 0 and each stageFinish call moves to the
 * next entry of stageDurations, and isFinish turns true once the index reaches the list's size.
 * The caller drives the stages; nothing here times them.
 */
package com.tencent.submarine.android.component.player.api.meta;

import java.util.ArrayList;
import java.util.List;

/**
 * The reward config of a TrueView ad that plays in the player: the ad id, its length and the
 * stages (in ms) after each of which gold is credited.
 */
public class TrueViewAdConfig {
    private final String adId;
    private final long durationMs;
    private final List<Long> stageDurations;
    private int currentStage;

    public TrueViewAdConfig(String adId, long durationMs, List<Long> stageDurations) {
        this.adId = adId;
        this.durationMs = durationMs;
        // Copies the list, so the caller's later changes do not reach it; null becomes an empty
        // list, which isValid rejects.
        this.stageDurations = stageDurations == null ? new ArrayList<>() : new ArrayList<>(stageDurations);
    }

    public String getAdId() {
        return adId;
    }

    public int getDurationMs() {
        return (int) durationMs;
    }

    public int getCurrentStage() {
        return currentStage;
    }

    public int getCurrentStageDuration() {
        // Past the last stage it returns 0: with stages [5000], after one stageFinish the index is
        // 1 and the result is 0.
        if (currentStage < 0 || currentStage >= stageDurations.size()) {
            return 0;
        }
        return stageDurations.get(currentStage).intValue();
    }

    public void stageFinish() {
        currentStage++;
    }

    public boolean isFinish() {
        return currentStage >= stageDurations.size();
    }

    public boolean isValid() {
        return adId != null && !adId.isEmpty() && durationMs > 0 && !stageDurations.isEmpty();
    }

    @Override
    public String toString() {
        return "TrueViewAdConfig{adId=" + adId + ", durationMs=" + durationMs + ", stages=" + stageDurations
                + ", currentStage=" + currentStage + "}";
    }
}
