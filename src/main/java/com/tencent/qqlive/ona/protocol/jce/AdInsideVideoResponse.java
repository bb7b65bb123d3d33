/*
 * Serialises the answer to a roll-ad request as a JCE struct with nine fields under tags 0 to 8.
 * writeTo always writes the error code, the empty-ad reason and the request interval, and writes
 * each list, map or struct only when it is non-null. readFrom reads the same tags in order, using
 * the static cache_ samples to tell the reader the types of the list elements, map entries and
 * nested structs. The ads come back as templet items, so code reading them has to look inside each
 * item for the concrete ad.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The answer to a roll-ad request (JCE struct, fields the ad code reads): an error code, the ads as
 * templet items, why the list is empty, when to ask again, the data passed on to the next request, the TrueView
 * skip rules, the episode's orientation and whether the ad replaces the video.
 */
public final class AdInsideVideoResponse extends JceStruct {
    public int errCode = 0;
    public ArrayList<AdTempletItem> videoAdItemList = null;
    public int emptyAdReason = 0;
    public long nextRequestInterval = 0;
    public Map<String, String> transparentData = null;
    public AdResponseCommonInfo commonInfo = null;
    public InsideVideoSkipAdInfo skipAdInfo = null;
    public AdEpisodeVideoInfo episodeVideoInfo = null;
    public AdInsideReplaceOutsideInfo replaceOutsideInfo = null;

    /**
     * Shared samples for every instance; they describe types for readFrom and are not where
     * decoded data ends up.
     */
    static ArrayList<AdTempletItem> cache_videoAdItemList = new ArrayList<>();
    static AdResponseCommonInfo cache_commonInfo = new AdResponseCommonInfo();
    static Map<String, String> cache_transparentData = new HashMap<>();
    static InsideVideoSkipAdInfo cache_skipAdInfo = new InsideVideoSkipAdInfo();
    static AdEpisodeVideoInfo cache_episodeVideoInfo = new AdEpisodeVideoInfo();
    static AdInsideReplaceOutsideInfo cache_replaceOutsideInfo = new AdInsideReplaceOutsideInfo();
    static {
        // A list read takes its element type from the first entry, so the sample holds one templet
        // item.
        cache_videoAdItemList.add(new AdTempletItem());
        // Likewise the map sample holds one String-to-String entry so the reader knows the key and
        // value types of tag 4.
        cache_transparentData.put("", "");
    }

    public AdInsideVideoResponse() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        // Primitive fields are written even when zero, so tags 0, 2 and 3 are present in every
        // stream this method writes.
        os.write(errCode, 0);
        if (videoAdItemList != null) {
            os.write(videoAdItemList, 1);
        }
        os.write(emptyAdReason, 2);
        os.write(nextRequestInterval, 3);
        if (transparentData != null) {
            os.write(transparentData, 4);
        }
        if (commonInfo != null) {
            os.write(commonInfo, 5);
        }
        if (skipAdInfo != null) {
            os.write(skipAdInfo, 6);
        }
        if (episodeVideoInfo != null) {
            os.write(episodeVideoInfo, 7);
        }
        if (replaceOutsideInfo != null) {
            os.write(replaceOutsideInfo, 8);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        errCode = is.read(errCode, 0, false);
        videoAdItemList = (ArrayList<AdTempletItem>) is.read(cache_videoAdItemList, 1, false);
        emptyAdReason = is.read(emptyAdReason, 2, false);
        // nextRequestInterval is a long, so the reader is called with a long fallback and tag 3 is
        // decoded as a long rather than an int.
        nextRequestInterval = is.read(nextRequestInterval, 3, false);
        transparentData = (Map<String, String>) is.read(cache_transparentData, 4, false);
        commonInfo = (AdResponseCommonInfo) is.read(cache_commonInfo, 5, false);
        skipAdInfo = (InsideVideoSkipAdInfo) is.read(cache_skipAdInfo, 6, false);
        episodeVideoInfo = (AdEpisodeVideoInfo) is.read(cache_episodeVideoInfo, 7, false);
        replaceOutsideInfo = (AdInsideReplaceOutsideInfo) is.read(cache_replaceOutsideInfo, 8, false);
    }
}
