/*
 * Holds app-wide settings for the withdrawal guide dialog. A remote toggle, read once in the
 * constructor, decides whether the dialog may be shown. A flag records whether it has already been
 * shown. A list of display strings is loaded from a remote JSON array config. The single instance
 * is created through a holder class, so the toggle and list are read on the first getInstance call
 * and never refreshed.
 */
package com.tencent.submarine.promotionevents.instationpenetrance;

import android.text.TextUtils;

import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class WithdrawGuideStrategy {

    private static final String TAG = "WithdrawGuideStrategy";

    private final boolean isEnable;

    private boolean hasShowWithdrawGuideDialog;

    private ArrayList<String> withdrawList;

    private WithdrawGuideStrategy() {
        isEnable = TabManagerHelper.isToggleOn("toggle_show_withdraw_guide_dialog");
        withdrawList = new ArrayList<>();
        initWithdrawList();
    }

    public static WithdrawGuideStrategy getInstance() {
        return WithdrawGuideStrategy.SingleInstance.sInstance;
    }

    /**
     * Fills withdrawList from a JSON array of strings, skipping empty entries: ["a","","b"] yields
     * [a, b]. It falls back to DEFAULT_TIMES when the config is empty, the array is empty, or the
     * array holds one empty string.
     */
    protected void initWithdrawList() {
        String jsonStr = TabManagerHelper.getConfigString("config_withdraw_data_list");
        if (StringUtils.isEmpty(jsonStr)) {
            withdrawList.addAll(Arrays.asList(DEFAULT_TIMES));
            QQLiveLog.i(TAG, "initWithdrawList default");
            return;
        }
        try {
            JSONArray object = new JSONArray(jsonStr);
            if (object.length() == 0 || (object.length() == 1 && TextUtils.isEmpty(object.getString(0)))) {
                withdrawList.addAll(Arrays.asList(DEFAULT_TIMES));
                return;
            }
            for (int i = 0, size = object.length(); i < size; i++) {
                if (!TextUtils.isEmpty(object.getString(i))) {
                    withdrawList.add(object.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Cleared first because entries added before the exception would otherwise be mixed
            // with the defaults.
            withdrawList.clear();
            withdrawList.addAll(Arrays.asList(DEFAULT_TIMES));
        }
    }

    public boolean hasShowWithdrawGuideDialog() {
        return hasShowWithdrawGuideDialog;
    }

    public void setShowWithdrawGuideDialog(boolean showWithdrawGuideDialog) {
        hasShowWithdrawGuideDialog = showWithdrawGuideDialog;
    }

    public boolean enableShowWithdrawGuideDialog() {
        return isEnable;
    }

    private static class SingleInstance {
        private static final WithdrawGuideStrategy sInstance = new WithdrawGuideStrategy();
    }

    /**
     * Returns the field itself, so changes made by one caller are seen by every other caller.
     */
    public ArrayList<String> getWithdrawList() {
        return withdrawList;
    }

    public static final String[] DEFAULT_TIMES = new String[]{"旭日阳光提现 1元", "顺风顺水提现 5元",
            "送你一朵小红花提现 0.1元", "大海提现了 8元", "梦随心飞提现 8元", "sd-yh提现 20元", "老李提现 0.5元"};

}
