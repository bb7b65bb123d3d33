/*
 * String constants shared by routing code. K_PATH_ values name target pages, K_FIELD_ and other K_
 * values name keys in an action's parameters, and the remaining values are what gets stored under
 * some of those keys. Callers match these strings as plain text. Changing any value therefore also
 * changes what incoming actions and other modules must send for a match.
 */
package com.tencent.submarine.business.datamodel.route;

public class ActionConst {
    /**
     * tabKey and tabName are keys. The favorite, history and setting constants below are their
     * values, in KEY/NAME pairs; a tab's key and name belong together.
     */
    public static final String K_PERSONAL_CENTER_TAB_KEY = "tabKey";
    public static final String K_PERSONAL_CENTER_TAB_NAME = "tabName";
    public static final String K_PERSONAL_CENTER_TAB_FAVORITE_NAME = "我的追剧";
    public static final String K_PERSONAL_CENTER_TAB_FAVORITE_KEY = "favorite";
    public static final String K_PERSONAL_CENTER_TAB_WATCHRECORD_NAME = "观看历史";
    /**
     * Shares the text "history" with FEED_PLAY_SOURCE_HISTORY, but the two are separate constants
     * used under different keys. Editing one does not change the other.
     */
    public static final String K_PERSONAL_CENTER_TAB_WATCHRECORD_KEY = "history";
    public static final String K_PERSONAL_CENTER_TAB_SETTING_NAME = "设置";
    public static final String K_PERSONAL_CENTER_TAB_SETTING_KEY = "setting";
    /**
     * itemName is a key, and the three constants that follow are values for it within the setting
     * tab.
     */
    public static final String K_PERSONAL_CENTER_TAB_SETTING_ITEM = "itemName";
    public static final String K_PERSONAL_CENTER_TAB_SETTING_ITEM_CARRIER_APPLY = "联通王卡免流服务";
    public static final String K_PERSONAL_CENTER_TAB_SETTING_ITEM_CARRIER_ACTIVATE = "联通王卡激活";
    public static final String K_PERSONAL_CENTER_TAB_SETTING_ITEM_AI_SEE = "aisee";
    public static final String K_PERSONAL_CENTER_ITEM_KEY = "itemKey";

    public static final String K_ACTION_TYPE = "actionType";
    public static final String K_DOWNLOAD_CONFIG = "download";

    /**
     * Path names compared against the value under the path field to choose a destination page;
     * each K_PATH_ value differs from the others.
     */
    public static final String K_PATH_COMMON_PLAYER_ACTIVITY = "Play";
    public static final String K_PATH_HOME_ACTIVITY = "Home";
    public static final String K_PATH_VIDEO_LIBRARY_ACTIVITY = "VideoHub";
    public static final String K_PATH_FISSION_INVITE_RESULT = "FissionInviteResult";
    public static final String K_PATH_PERSONAL_CENTER_ACTIVITY = "PersonalCenter";
    public static final String K_PATH_SYSTEM = "System";
    /**
     * Although it sits among the path names, this is a field key, in lower snake case.
     */
    public static final String K_FIELD_DIALOG_CONFIG="dialog_config";
    public static final String K_PATH_CREATOR_FEEDS = "CreatorFeeds";

    /**
     * Key under which the personal center stores the path it should forward to.
     */
    public static final String K_PERSONAL_CENTER_MULTI_PATH = "destPath";


    public static final String K_PATH_DEBUG_TEST_ACTIVITY = "DebugTestActivity";
    public static final String K_PATH_SEARCH_ACTIVITY = "SearchPage";

    /**
     * Parameter names read from an action. Matching is exact and case-sensitive, so variants such
     * as nextAction and next_action below are different keys.
     */
    public static final String K_FIELD_KEY_FROM = "from";
    public static final String K_FIELD_KEY_TYPE = "type";
    public static final String K_FIELD_KEY_PATH = "path";
    public static final String K_FIELD_KEY_URL = "url";
    public static final String K_FIELD_KEY_CID = "cid";
    public static final String K_FIELD_KEY_LID = "lid";
    public static final String K_FIELD_KEY_VID = "vid";
    public static final String K_FIELD_KEY_SUB_TITLE= "subtitle";
    /**
     * nextAction and next_action are two distinct keys, one used for push, and both are kept
     * because they spell differently.
     */
    public static final String K_FIELD_KEY_PUSH_NEXT_ACTION= "nextAction";
    public static final String K_FIELD_KEY_NEXT_ACTION = "next_action";
    public static final String K_FIELD_KEY_WATCH_TIME = "watchTime";
    public static final String K_FIELD_KEY_CREATOR_NAME = "creatorName";
    public static final String K_FIELD_KEY_CREATOR_ID = "creatorId";
    public static final String K_FIELD_KEY_CREATOR_IMAGE ="creatorImage";
    public static final String K_FIELD_KEY_START_TIME_MS = "startTime_ms";
    /**
     * Key whose values are the FEED_PLAY_SOURCE_ constants defined below.
     */
    public static final String K_FIELD_KEY_FEEDS_PLAY_SOURCE = "feeds_play_source";
    public static final String K_FIELD_KEY_TITLE = "title";
    public static final String K_FIELD_KEY_LINK = "link";
    public static final String K_FIELD_KEY_FISSION_RESULT = "fission_result";

    public static final String K_PATH_H5BASEACTIVITY = "H5BaseActivity";

    public static final String K_PATH_H5COMMON_ACTIVITY = "H5CommonActivity";
    /**
     * Key for the activity display animation; the three constants that follow are its allowed
     * values.
     */
    public static final String DISPLAY_ANIMATION = "activity_display_anim";
    public static final String DISPLAY_ANIMATION_FROM_BOTTOM = "from_bottom";
    public static final String DISPLAY_ANIMATION_FROM_RIGHT = "from_right";
    public static final String DISPLAY_ANIMATION_FROM_CURRENT = "from_current";
    /**
     * H5透明弹窗Activity
     */
    public static final String K_PATH_H5TRANSPARENT_ACTIVITY = "H5Activity";

    /**
     * Not full values but prefixes, each ending in an underscore.
     */
    public static final String K_FIELD_VALUE_PRE_PUSH = "push_";

    public static final String K_FIELD_VALUE_PRE_THIRD = "third_";

    /**
     * Value for the type field that marks a mixed push.
     */
    public static final String V_FIELD_TYPE_MIX_PUSH = "mixPush";

    //追剧作为浏览记录的来源
    public static final String FEED_PLAY_SOURCE_FEEDS = "feeds";
    //收藏作为浏览记录的来源
    public static final String FEED_PLAY_SOURCE_COLLECT = "collect";
    //历史作为浏览记录的来源
    public static final String FEED_PLAY_SOURCE_HISTORY = "history";
    //变现中心作为浏览记录的来源
    public static final String FEED_PLAY_SOURCE_TASK_CENTER = "task_center";
    //综艺列表作为浏览记录的来源
    public static final String FEED_PLAY_SOURCE_VARIETY = "variety";

    /**
     * Key that marks whether an action needs authorization.
     */
    public static final String NEED_AUTH = "needAuth";

    //开发者状态
    public static final String DEVELOPER_STATE = "devState";

    public static final String K_PATH_MINI_GAME = "MiniGame";


    //儿童防沉迷相关
    public static final String K_PATH_TEEN_GUARDIAN_VERIFY_ACTIVITY = "TeenGuardianVerifyActivity";
    public static final String K_PATH_TEEN_GUARDIAN_PASSWORD_ACTIVITY = "TeenGuardianPasswordActivity";

    /**
     * Key carrying the teen guardian status.
     */
    public static final String K_TEEN_GUARDIAN_STATUS = "teen_guardian_status";

    /**
     * 本地推广面板
     */
    public static final String K_PATH_LOCAL_PROMOTION = "LocalPromotion";

    /**
     * Key under which a ckey value is passed.
     */
    public static final String K_CKEY = "ckey";


    /**
     * Key carrying creator information.
     */
    public static final String K_CREATOR_INFO = "creatorInfo";

    public static final String K_PATH_ACTIVITY_PLAYER = "ActivityPlayer";

    public static final String K_PATH_FISSION_INVITE = "FissionInvite";



}
