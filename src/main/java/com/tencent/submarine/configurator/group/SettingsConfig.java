/*
 * Holds user-facing switches and counters under the "settings" group, each read with getBool,
 * getInteger or getString and a fixed default, and written with put. Three switches (skip head,
 * mobile-data play, mobile-data download) are also mirrored into MutableLiveData: the constructor
 * seeds each from storage, and the matching setter stores the value first, then posts it. The
 * other setters only persist, so observers get no notice of those changes. The default definition
 * comes from TabManagerHelper's config rather than a constant.
 */
package com.tencent.submarine.configurator.group;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tencent.submarine.basic.kv.CacheProxy;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;

public class SettingsConfig extends BaseGroupConfig {

    private static final String GROUP_NAME = "settings";

    /**
     * Each key is stored as "settings_" plus its value, for example "settings_skip_head"; renaming
     * a value leaves the data saved under the old name unreachable.
     */
    private static final String SKIP_HEAD = "skip_head";
    private static final String ALLOW_DATA_PLAY = "allow_data_play";
    private static final String ALLOW_OTHER_PUSH_CHANNER = "allow_other_push_channel";
    private static final String ALLOW_DATA_DOWNLOAD = "allow_data_download";

    private static final String ALLOW_SMALL_WINDOW = "allow_small_window";

    private static final String ALLOW_MESSAGE = "allow_message";

    private static final String DEFINITION = "definition_user";

    private static final String TOAST_SETTING_COUNT = "toast_setting_count";

    private static final String HAS_ASSESSED_TO_THIRD_PARTY_CHECKLIST = "has_assessed_to_third_party_checklist";

    private static final String HAS_ASSESSED_TO_PRIVACY_PROTOCOL = "has_assessed_to_privacy_protocol";

    private static final String LAUNCH_TASK_STRICT_SWITCH = "launch_task_strict_switch";

    /**
     * 剪切板读取开关
     */
    private static final String CLIPBOARD_READ_SWITCH = "clipboard_read_switch";

    /**
     * 个性化内容推荐开关
     */
    public static final String PERSONALIZED_CONTENT_RECOMMENDATION = "recommendation_switch";

    /**
     * 个性化兴趣标签开关
     */
    public static final String PERSONALIZED_INTEREST_TAGS = "interest_tags";

    /**
     * 跳过片头的LiveData
     */
    private MutableLiveData<Boolean> liveSkipHead = new MutableLiveData<>();

    @NonNull
    private MutableLiveData<Boolean> liveDataMobileNetworkPlay;

    private MutableLiveData<Boolean> liveDataAllowMobileDownload;

    public SettingsConfig(CacheProxy cacheProxy) {
        super(cacheProxy);

        // postValue hands the value to the main thread later, so reading the LiveData straight
        // after construction may still return null.
        liveSkipHead.postValue(getSkipHeadBool());

        liveDataMobileNetworkPlay = new MutableLiveData<>();
        liveDataMobileNetworkPlay.postValue(getDataPlayBool());

        liveDataAllowMobileDownload = new MutableLiveData<>();
        liveDataAllowMobileDownload.postValue(getDataDownloadBool());
    }

    /**
     * 是否跳过片头
     */
    public boolean getSkipHeadBool() {
        // Defaults to true, so head skipping is on until the user turns it off.
        return getBool(SKIP_HEAD, true);
    }

    public boolean getDataPlayBool() {
        // Mobile-data playback defaults to allowed, while mobile-data download below defaults to
        // not allowed.
        return getBool(ALLOW_DATA_PLAY, true);
    }

    public void putDataPlayBool(boolean allow) {
        put(ALLOW_DATA_PLAY, allow);
        // Stored before posting, so an observer that reacts by calling getDataPlayBool already
        // sees the new value.
        liveDataMobileNetworkPlay.postValue(allow);
    }

    @NonNull
    public LiveData<Boolean> getLiveDataMobileNetworkPlay() {
        // Exposed as read-only LiveData, so changes go through putDataPlayBool, which also
        // persists them.
        return liveDataMobileNetworkPlay;
    }

    public boolean getDataDownloadBool() {
        return getBool(ALLOW_DATA_DOWNLOAD, false);
    }

    public void putDataDownloadBool(boolean allow) {
        put(ALLOW_DATA_DOWNLOAD, allow);
        liveDataAllowMobileDownload.postValue(allow);
    }

    public LiveData<Boolean> getLiveDataAllowMobileDownload() {
        return liveDataAllowMobileDownload;
    }

    public void putSkipHeadBool(boolean autoSkip) {
        put(SKIP_HEAD, autoSkip);
        liveSkipHead.postValue(autoSkip);
    }

    public boolean getOtherPushChannelBool() {
        // Defaults to true; the setter below only persists and notifies no observer.
        return getBool(ALLOW_OTHER_PUSH_CHANNER, true);
    }

    public void putOtherPushChannel(boolean autoSkip) {
        put(ALLOW_OTHER_PUSH_CHANNER, autoSkip);
    }

    public boolean getLaunchTaskStrictModeBool() {
        // Strict launch mode is off unless true has been stored.
        return getBool(LAUNCH_TASK_STRICT_SWITCH, false);
    }

    public void putLaunchTaskStrictModeBool(boolean autoSkip) {
        put(LAUNCH_TASK_STRICT_SWITCH, autoSkip);
    }

    public boolean getSmallWindowBool() {
        // Defaults to true, like the message switch below.
        return getBool(ALLOW_SMALL_WINDOW, true);
    }

    public void putSmallWindowBool(boolean autoSkip) {
        put(ALLOW_SMALL_WINDOW, autoSkip);
    }

    public boolean getMessageBool() {
        return getBool(ALLOW_MESSAGE, true);
    }

    public void putMessageBool(boolean autoSkip) {
        put(ALLOW_MESSAGE, autoSkip);
    }

    /**
     * 设置清晰度
     *
     * @param definition 用户选择的清晰度
     */
    public void putDefinitionString(@NonNull String definition) {
        // The string is stored as given; no check against known definitions happens here.
        put(DEFINITION, definition);
    }

    /**
     * 获得用户设置的清晰度，未设置时使用配置的默认清晰度
     *
     * @return 清晰度
     */
    public String getDefinitionString() {
        // The config lookup runs on every call, even when a stored value exists, because the
        // argument is evaluated before getString decides whether to use it.
        return getString(DEFINITION, TabManagerHelper.getConfigString("default_definition"));
    }

    /**
     * 获得清晰度设置Toast的展示次数
     */
    public int getShowToastSettingCount() {
        // Starts at 0 when nothing is stored; there is no increment method, so raising the count
        // takes a read and a separate putShowToastSettingCount.
        return getInteger(TOAST_SETTING_COUNT, 0);
    }

    /**
     * 设置清晰度设置Toast的展示次数
     */
    public void putShowToastSettingCount(int count) {
        put(TOAST_SETTING_COUNT, count);
    }

    /**
     * 获得用户是否已看第三方清单
     *
     * @return True 表示用户已看且勾选。反之，表示用户未看或未勾选。
     */
    public boolean getHasAccessedToThirdPartyChecklist() {
        // Defaults to false, so a fresh install counts as not yet seen; the privacy protocol flag
        // below behaves the same.
        return getBool(HAS_ASSESSED_TO_THIRD_PARTY_CHECKLIST, false);
    }

    /**
     * 设置用户已看或未看第三方清单
     *
     * @param hasAccessed True 表示用户已看且勾选。反之，表示用户未看或未勾选。
     */
    public void putHasAccessedToThirdPartyChecklistBool(boolean hasAccessed) {
        put(HAS_ASSESSED_TO_THIRD_PARTY_CHECKLIST, hasAccessed);
    }

    /**
     * 获得用户是否已看隐私声明
     *
     * @return True 表示用户已看且勾选。反之，表示用户未看或未勾选。
     */
    public boolean getHasAccessedToPrivacyProtocol() {
        return getBool(HAS_ASSESSED_TO_PRIVACY_PROTOCOL, false);
    }

    /**
     * 设置用户已看或未看隐私声明
     *
     * @param hasAccessed True 表示用户已看且勾选。反之，表示用户未看或未勾选。
     */
    public void putHasAccessedToPrivacyProtocolBool(boolean hasAccessed) {
        put(HAS_ASSESSED_TO_PRIVACY_PROTOCOL, hasAccessed);
    }

    /**
     * 是否允许读取剪切板中内容
     *
     * @return true 开启，false 未开启
     */
    public boolean getClipboardReadSwitchBool() {
        // Clipboard reading is allowed by default.
        return getBool(CLIPBOARD_READ_SWITCH, true);
    }

    /**
     * 是否允许读取剪切板中内容
     *
     * @param value true 开启，false 未开启
     */
    public void putClipboardReadSwitchBool(boolean value) {
        put(CLIPBOARD_READ_SWITCH, value);
    }

    /**
     * 个性化内容推荐开关
     *
     * @return true 开启，false 未开启
     */
    public boolean getContentRecommendationSwitchBool() {
        // Both personalization switches default to true; their key constants are public, and
        // passing them to this class's getBool or put reaches the same stored entries.
        return getBool(PERSONALIZED_CONTENT_RECOMMENDATION, true);
    }

    /**
     * 个性化内容推荐开关
     *
     * @param value true 开启，false 未开启
     */
    public void putContentRecommendationSwitchBool(boolean value) {
        put(PERSONALIZED_CONTENT_RECOMMENDATION, value);
    }

    /**
     * 个性化兴趣标签开关
     *
     * @return true 开启，false 未开启
     */
    public boolean getInterestTagsSwitchBool() {
        return getBool(PERSONALIZED_INTEREST_TAGS, true);
    }

    /**
     * 个性化兴趣标签开关
     *
     * @param value true 开启，false 未开启
     */
    public void putInterestTagsSwitchBool(boolean value) {
        put(PERSONALIZED_INTEREST_TAGS, value);
    }

    @Override
    String getGroupName() {
        return GROUP_NAME;
    }
}
