/*
 * Keeps three in-memory lists of recommend tags: the user's chosen tags, read from local config
 * under KEY_MY_TAGS; the full catalog, read from the config_recommend_tags JSON with a built-in
 * fallback; and the remaining tags, which are catalog tags not chosen. The constructor must load
 * the chosen tags before the catalog, because building the catalog appends chosen tags it lacks,
 * and only then compute the remaining list. addMyTag and removeMyTag change the lists in memory
 * and write the chosen list back to config as a pipe-joined string after every change. The getters
 * hand out the live lists themselves.
 */
package com.tencent.submarine.business.personalcenter.manage;

import android.text.TextUtils;

import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;
import com.tencent.submarine.configurator.ConfigHelper;
import com.tencent.submarine.configurator.group.RecommendTagsConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 推荐标签管理器<br>
 * 1、我的感兴趣的标签存放在本地配置中，<br>
 * 2、所有标签存放在配置项中
 */
public class SettingRecommendTagManager {

    private static final String TAG = "SettingRecommendTagMgr";
    private static final String SPLIT = "\\|";
    /**
     * Passed as the default object to the config lookup; RECOMMEND_TAGS_DEFAULT_STRING holds the
     * same tags and is used when the lookup throws or yields an empty string.
     */
    private static final String RECOMMEND_TAGS_DEFAULT_VALUE = "{" +
            "\"tags_string\": \"" +
            "偶像爱情|古装历史|玄幻史诗|都市生活|罪案悬疑|" +
            "历险科幻|军旅抗战|喜剧搞笑|武侠江湖|" +
            "青春校园|惊悚恐怖|游戏|国漫|日漫|" +
            "音乐歌舞|脱口秀|美食|自然宇宙|" +
            "社会人文|历史|体育\"" +
            "}";
    private static final String RECOMMEND_TAGS_DEFAULT_STRING = "偶像爱情|古装历史|玄幻史诗|都市生活|罪案悬疑|" +
            "历险科幻|军旅抗战|喜剧搞笑|武侠江湖|" +
            "青春校园|惊悚恐怖|游戏|国漫|日漫|" +
            "音乐歌舞|脱口秀|美食|自然宇宙|" +
            "社会人文|历史|体育";

    /**
     * Catalog order as configured, followed by any chosen tags that the configured catalog lacks.
     */
    private List<String> mAllTagList;
    /**
     * Kept in the user's chosen order; this order is what getMyTagString joins and persists.
     */
    private List<String> mMyTagList;
    /**
     * Final and only cleared and refilled, so a list returned by getRemainingTagList keeps
     * reflecting later updates.
     */
    private final List<String> mRemainingTags = new ArrayList<>();

    /**
     * Order matters: initAllTagsList iterates mMyTagList, and updateRemainingTagsList needs both
     * lists.
     */
    public SettingRecommendTagManager() {
        initMyTagsList();
        initAllTagsList();
        updateRemainingTagsList();
    }

    /**
     * Splits on a literal pipe into a new ArrayList, so the result can be added to and removed
     * from. Null or empty input gives an empty list. String.split drops trailing empty pieces:
     * "A|B|" gives [A, B], and "|" gives an empty array, which the second check catches. Inner
     * empty pieces stay: "A||B" gives [A, "", B].
     */
    private List<String> buildTagList(String tagString) {
        List<String> tagList = new ArrayList<>();
        if (Utils.isEmpty(tagString)) {
            return tagList;
        }
        // 由于管道符是特殊字符，所以split的时候需要双斜线
        String[] tags = tagString.split("\\|");
        if (Utils.isEmpty(tags)) {
            return tagList;
        }
        tagList.addAll(Arrays.asList(tags));
        return tagList;
    }

    /**
     * getString throws when tags_string is missing, and the failure is only logged. Both that case
     * and an empty value fall back to the built-in tag string. Example: catalog [A, B] and chosen
     * [B, X] give [A, B, X].
     */
    private void initAllTagsList() {
        String tagString = null;
        try {
            JSONObject jsonObject = new JSONObject(RECOMMEND_TAGS_DEFAULT_VALUE);
            final JSONObject configObject = TabManagerHelper.getConfigJSONObject("config_recommend_tags", jsonObject);
            tagString = configObject.getString("tags_string");
        } catch (Exception e) {
            QQLiveLog.e(TAG, "Failed to get tags:" + e.getMessage());
        }
        mAllTagList = buildTagList(TextUtils.isEmpty(tagString) ? RECOMMEND_TAGS_DEFAULT_STRING : tagString);
        // 如果所有标签中没有，而我的标签中有， 就将此类标签添加到所有标签列表末尾
        for (String myTag : mMyTagList) {
            if (!mAllTagList.contains(myTag)) {
                mAllTagList.add(myTag);
            }
        }
    }

    private void initMyTagsList() {
        // 获取感兴趣标签列表
        final String myTagString = ConfigHelper.getInstance().getRecommendTagsConfig().getString(RecommendTagsConfig.KEY_MY_TAGS, null);
        mMyTagList = buildTagList(myTagString);
    }

    /**
     * Rebuilt from the catalog, so catalog order is kept. Example: all [A, B, X] and mine [B, X]
     * give [A].
     */
    private void updateRemainingTagsList() {
        mRemainingTags.clear();
        for (String allTag : mAllTagList) {
            if (mMyTagList.contains(allTag)) {
                continue;
            }
            mRemainingTags.add(allTag);
        }
    }

    /**
     * Appends the tag to the end of the chosen list and removes its first equal entry from
     * remaining in place, without a full rebuild. A tag that is not in remaining leaves remaining
     * unchanged. Null and empty tags are rejected.
     */
    public void addMyTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            QQLiveLog.i(TAG, "addMyTag : tag is null");
            return;
        }
        QQLiveLog.i(TAG, "addMyTag : tag = " + tag);
        mRemainingTags.remove(tag);
        mMyTagList.add(tag);
        // Persists the whole chosen list on every call, not just the new tag.
        ConfigHelper.getInstance().getRecommendTagsConfig().put(RecommendTagsConfig.KEY_MY_TAGS, getMyTagString());
    }

    /**
     * Returns the live list, so edits made by a caller skip both the persistence step and the
     * remaining-list update.
     */
    public List<String> getMyTagList() {
        return mMyTagList;
    }

    /**
     * Joins with "|" and adds no trailing separator, so [A, B, C] gives "A|B|C" and an empty list
     * gives "". buildTagList reads this format back.
     */
    public String getMyTagString() {
        if (Utils.isEmpty(mMyTagList)) {
            return "";
        }
        StringBuilder myTags = new StringBuilder();
        for (int i = 0; i < mMyTagList.size(); i++) {
            myTags.append(mMyTagList.get(i));
            if (i != mMyTagList.size() - 1) {
                myTags.append("|");
            }
        }
        return myTags.toString();
    }

    public List<String> getRemainingTagList() {
        return mRemainingTags;
    }

    /**
     * Only null is rejected; an empty string passes through. The first equal entry is removed,
     * then remaining is rebuilt from the catalog, so the tag reappears at its catalog position. A
     * tag that is absent from the catalog does not reappear.
     */
    public void removeMyTag(String tag) {
        if (tag == null) {
            QQLiveLog.i(TAG, "Failed to removeMyTag : tag is null");
            return;
        }
        QQLiveLog.i(TAG, "removeMyTag : tag = " + tag);
        mMyTagList.remove(tag);
        updateRemainingTagsList();
        ConfigHelper.getInstance().getRecommendTagsConfig().put(RecommendTagsConfig.KEY_MY_TAGS, getMyTagString());
    }
}
