/*
 * Map of push channel credentials keyed by VBPushPushChannelType and assembled through Builder.
 * Each channel method creates a new VBPushChannelInfo, fills only the fields that vendor takes,
 * and stores it under its type. Calling the same method twice replaces the earlier entry. build
 * copies the map into a new config, and lookups return the stored info, or null for a channel that
 * was never added.
 */
package com.tencent.qqlive.modules.vb.push.export;

import java.util.HashMap;

public class VBPushConfig {
    private HashMap<VBPushPushChannelType,VBPushChannelInfo> mChannelMap = new HashMap<>(); // key为厂商，例如小米、魅族等

    private VBPushConfig(Builder builder) {
        // Copies the builder's entries, so later builder calls do not change this config's map,
        // though the info objects themselves are shared between the two.
        mChannelMap.putAll(builder.channelMap);
    }

    public VBPushChannelInfo getChannelInfoByType(VBPushPushChannelType channelType){
        return mChannelMap.get(channelType);
    }

    public static class Builder {
        private HashMap<VBPushPushChannelType, VBPushChannelInfo> channelMap = new HashMap<>();


        public Builder channelXiaomi(String appId, String appKey) {
            VBPushChannelInfo channelInfo = new VBPushChannelInfo();
            channelInfo.appId = appId;
            channelInfo.appKey = appKey;
            channelMap.put(VBPushPushChannelType.XIAOMI,channelInfo);
            return this;
        }

        /**
         * Huawei and Vivo entries carry no credentials and all their info fields stay null. The
         * entry still exists, so getChannelInfoByType returns a non-null object for them.
         */
        public Builder channelHuawei() {
            VBPushChannelInfo channelInfo = new VBPushChannelInfo();
            channelMap.put(VBPushPushChannelType.HUAWEI,channelInfo);
            return this;
        }

        public Builder channelOppo(String appKey, String appSecret) {
            VBPushChannelInfo channelInfo = new VBPushChannelInfo();
            channelInfo.appKey = appKey;
            channelInfo.appSecret = appSecret;
            channelMap.put(VBPushPushChannelType.OPPO,channelInfo);
            return this;
        }

        public Builder channelVivo() {
            VBPushChannelInfo channelInfo = new VBPushChannelInfo();
            channelMap.put(VBPushPushChannelType.VIVO,channelInfo);
            return this;
        }

        public Builder channelMeizu(String appId, String appKey) {
            VBPushChannelInfo channelInfo = new VBPushChannelInfo();
            channelInfo.appId = appId;
            channelInfo.appKey = appKey;
            channelMap.put(VBPushPushChannelType.MEIZU,channelInfo);
            return this;
        }


        public VBPushConfig build() {
            return new VBPushConfig(this);
        }
    }
}
