/*
 * PlayerImpl.loadVideo reads the vid, cid, start position, skip bounds, definition and ad flag
 * from this object to open the engine, and hands it to the status holder as the current video.
 * getKeyId picks which of three ids a record is keyed by. Nearly every field is a plain value with
 * a getter and setter; the report map is the exception, being one final map whose contents
 * setReportMap replaces. Defaults are SD definition, ONLINE play type, caching allowed and an
 * empty SourcePagesInfo.
 */
package com.tencent.submarine.android.component.player.api;

import androidx.annotation.NonNull;

import com.tencent.submarine.android.component.player.api.meta.PlayType;
import com.tencent.submarine.android.component.player.api.outer.DefinitionBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The video a player loads: its ids (vid, cid, lid), titles, report params, favorite state,
 * definitions, the position to start from, the head and tail to skip and the flags the feeds set.
 * The player fills in the duration and the supported definitions once the video is prepared.
 */
public class VideoInfo implements Serializable {
    private String vid;
    private String cid;
    private String lid;
    private String collectionId;
    private String title;
    private String subTitle;
    private ShareInfo shareInfo;
    private CreatorInfo creatorInfo;
    /**
     * Starts non-null so callers can use getSourcePagesInfo without a check until null is set.
     */
    private SourcePagesInfo sourcePagesInfo = new SourcePagesInfo();
    private int favoriteStatus;
    private int favoriteObjectType;
    /**
     * Starts empty; setSupportedDefinitions stores the caller's list itself, so later changes to
     * that list show through here.
     */
    private List<DefinitionBean> supportedDefinitions = new ArrayList<>();
    /**
     * Passed to the engine by name when the video opens; onVideoPrepared and onDefinitionSwitched
     * replace it with what the engine reports.
     */
    private DefinitionBean currentDefinition = DefinitionBean.SD;
    private PlayType playType = PlayType.ONLINE;
    /**
     * A value above 0 is where PlayerImpl.loadVideo starts the video, ahead of any head skip.
     */
    private long currentPosition;
    /**
     * Used as the start point only when currentPosition is 0 and head skipping is on.
     */
    private long videoSkipStart;
    /**
     * Passed to the engine only when head skipping is on; otherwise the engine gets 0.
     */
    private long videoSkipEnd;
    private long duration;
    /**
     * True makes PlayerImpl open the video at once without the ad manager and keeps the video's
     * player events from reaching it.
     */
    private boolean shouldHideAd;
    private boolean forceSkipHead;
    private String flowId;
    private String xmlAsset;
    private boolean shortPrePlay;
    private boolean creatorVideo;
    private boolean canCacheVideoInfo = true;
    /**
     * Final, so the map returned by getReportMap stays the same object across setReportMap calls.
     */
    private final HashMap<String, String> reportMap = new HashMap<>();

    public VideoInfo() {
    }

    public VideoInfo(String vid, String cid) {
        this.vid = vid;
        this.cid = cid;
    }

    /**
     * The key a watch record or favorite is kept under: the collection id, else the cid, else the
     * vid.
     */
    public String getKeyId() {
        // An empty string counts as absent, like null. Example: collectionId "" and cid "c1" give
        // "c1"; with both null or empty the vid is returned, even when it is null.
        if (collectionId != null && !collectionId.isEmpty()) {
            return collectionId;
        }
        if (cid != null && !cid.isEmpty()) {
            return cid;
        }
        return vid;
    }

    @NonNull
    public Map<String, String> getReportMap() {
        // Returns the live map, not a copy, so a caller's puts change this video's report params.
        return reportMap;
    }

    public void setReportMap(Map<String, String> map) {
        // Clears first, so keys missing from the new map are dropped; a null map leaves it empty.
        reportMap.clear();
        if (map != null) {
            reportMap.putAll(map);
        }
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public CreatorInfo getCreatorInfo() {
        return creatorInfo;
    }

    public void setCreatorInfo(CreatorInfo creatorInfo) {
        this.creatorInfo = creatorInfo;
    }

    public SourcePagesInfo getSourcePagesInfo() {
        return sourcePagesInfo;
    }

    public void setSourcePagesInfo(SourcePagesInfo sourcePagesInfo) {
        this.sourcePagesInfo = sourcePagesInfo;
    }

    public int getFavoriteStatus() {
        return favoriteStatus;
    }

    public void setFavoriteStatus(int favoriteStatus) {
        this.favoriteStatus = favoriteStatus;
    }

    public int getFavoriteObjectType() {
        return favoriteObjectType;
    }

    public void setFavoriteObjectType(int favoriteObjectType) {
        this.favoriteObjectType = favoriteObjectType;
    }

    public void setFavoriteStatus(int favoriteStatus, int favoriteObjectType) {
        this.favoriteStatus = favoriteStatus;
        this.favoriteObjectType = favoriteObjectType;
    }

    public List<DefinitionBean> getSupportedDefinitions() {
        return supportedDefinitions;
    }

    public void setSupportedDefinitions(List<DefinitionBean> supportedDefinitions) {
        this.supportedDefinitions = supportedDefinitions;
    }

    public DefinitionBean getCurrentDefinition() {
        return currentDefinition;
    }

    public void setCurrentDefinition(DefinitionBean currentDefinition) {
        this.currentDefinition = currentDefinition;
    }

    public PlayType getPlayType() {
        return playType;
    }

    public void setPlayType(PlayType playType) {
        this.playType = playType;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Takes a boxed Long so a missing value can be passed; null is stored as 0, which
     * PlayerImpl.loadVideo treats as having no saved position.
     */
    public void setCurrentPosition(Long currentPosition) {
        this.currentPosition = currentPosition == null ? 0 : currentPosition;
    }

    public long getVideoSkipStart() {
        return videoSkipStart;
    }

    public void setVideoSkipStart(long videoSkipStart) {
        this.videoSkipStart = videoSkipStart;
    }

    /**
     * Where the video's tail begins: skipping the head and tail, it ends there (0: at its end).
     */
    public long getVideoSkipEnd() {
        return videoSkipEnd;
    }

    public void setVideoSkipEnd(long videoSkipEnd) {
        this.videoSkipEnd = videoSkipEnd;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isShouldHideAd() {
        return shouldHideAd;
    }

    public void setShouldHideAd(boolean shouldHideAd) {
        this.shouldHideAd = shouldHideAd;
    }

    public boolean isForceSkipHead() {
        return forceSkipHead;
    }

    public void setForceSkipHead(boolean forceSkipHead) {
        this.forceSkipHead = forceSkipHead;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getXmlAsset() {
        return xmlAsset;
    }

    public void setXmlAsset(String xmlAsset) {
        this.xmlAsset = xmlAsset;
    }

    public boolean isShortPrePlay() {
        return shortPrePlay;
    }

    public void setShortPrePlay(boolean shortPrePlay) {
        this.shortPrePlay = shortPrePlay;
    }

    public boolean isCreatorVideo() {
        return creatorVideo;
    }

    public void setCreatorVideo(boolean creatorVideo) {
        this.creatorVideo = creatorVideo;
    }

    public boolean isCanCacheVideoInfo() {
        return canCacheVideoInfo;
    }

    public void setCanCacheVideoInfo(boolean canCacheVideoInfo) {
        this.canCacheVideoInfo = canCacheVideoInfo;
    }
}
