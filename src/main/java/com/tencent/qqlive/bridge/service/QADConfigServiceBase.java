/*
 * Defines the contract a host implements to supply user, login, experiment and report
 * configuration. getLoginStatus turns the provider's QADLoginInfo into the JSON string documented
 * below, and getUserInfo builds its nested "info" object. The QADID is always taken from QAdID and
 * cannot be overridden, while the report ID has a default that subclasses can replace.
 */
package com.tencent.qqlive.bridge.service;

import android.text.TextUtils;

import com.tencent.qqlive.bridge.info.login.QADLoginInfo;
import com.tencent.qqlive.bridge.info.login.QADLoginUserInfo;
import com.tencent.qqlive.qadcommon.splitpage.SpaEffectReportActionKey;
import com.tencent.qqlive.qadcommon.splitpage.SpaEffectReportActionUtils;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadconfig.util.QAdID;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AD的业务方须实现这个类，以下统称配置数据提供方(Config Data Provider)。用于给AD SDK提供一些配置信息。
 */
public abstract class QADConfigServiceBase extends QADServiceBase {
    public abstract int getUserType();
    
    /**
     * 判断用户是否会员
     * @return true：会员；否则false。
     */
    public abstract boolean isVip();

    /**
     * 获取TAID的ticket
     */
    public abstract String getTaidTicket();

    /**
     * @return 返回一个经过加密的String类型的oaid
     */
    public abstract String getEncryptedOaid();

    /**
     * 获取配置数据提供方的登录信息
     */
    public abstract QADLoginInfo getLoginInfo();

    /**
     * 获取实验ID列表
     */
    public abstract ArrayList<String> getExpIdsWithToggleKey();

    /**
     * 获取登录状态JSON字符串
     * @return JSON字符串，格式如下：
     *         未登录：
     *         {
     *         "isLogin":false
     *         }
     *         已登录：
     *         {
     *         "isLogin":true
     *         "accountFrom":...
     *         "info":{
     *         "nickname":"xxx"  //昵称
     *         "headImgUrl":""   //头像
     *         "openId":"xxx"    //openID
     *         "uin":"xxx"       //uin
     *         }
     *         "cookie":...
     *         }
     */
    public final String getLoginStatus() {
        // Called on every request with no caching here, so the result follows whatever
        // getLoginInfo returns at that moment.
        QADLoginInfo loginInfo = getLoginInfo();
        JSONObject loginStatus = new JSONObject();
        try {
            // A null loginInfo is treated like a logged-out user, and the output is only
            // {"isLogin":false}.
            if (loginInfo != null && loginInfo.isLogin()) {
                loginStatus.put("isLogin", true);
                loginStatus.put("accountFrom", loginInfo.getAccountFrom());
                loginStatus.put("info", getUserInfo(loginInfo));
                // In org.json, putting a null value removes the key. A null cookie therefore
                // leaves "cookie" out of the JSON entirely.
                loginStatus.put("cookie", loginInfo.getCookie());
            } else {
                loginStatus.put("isLogin", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginStatus.toString();
    }

    /**
     * Returns an empty object when the user is not logged in or has no user info. Subclasses may
     * override it to add fields.
     */
    protected JSONObject getUserInfo(QADLoginInfo loginInfo) {
        JSONObject userInfo = new JSONObject();
        if (loginInfo.isLogin()) {
            try {
                QADLoginUserInfo info = loginInfo.getUserInfo();
                if (info != null) {
                    // Only one identifier is written. The QQ uin wins, and openId is used only
                    // when the uin is null or empty.
                    if (!TextUtils.isEmpty(info.getQQUin())) {
                        userInfo.put("uin", info.getQQUin());
                    } else {
                        userInfo.put("openId", info.getOpenId());
                    }
                    userInfo.put("nickname", info.getNickName());
                    userInfo.put("headImgUrl", info.getHeadImgUrl());
                }
            } catch (JSONException e) {
                // Any failure discards the partly built object and returns empty user info rather
                // than half-filled fields.
                userInfo = new JSONObject();
            }
        }
        return userInfo;
    }

    /**
     * 获取QADID
     */
    public final String getQADId() {
        return QAdID.createQADID(QADUtilsConfig.getAppContext());
    }

    /**
     * 获取直通车上报ID，默认使用 {@link SpaEffectReportActionUtils} 提供的ID
     *
     * @param actionKey 点击或者曝光行为常量{@link SpaEffectReportActionKey}
     */
    public String getSpaEffectReportId(@SpaEffectReportActionKey String actionKey) {
        return SpaEffectReportActionUtils.getDefaultReportId(actionKey);
    }
}
