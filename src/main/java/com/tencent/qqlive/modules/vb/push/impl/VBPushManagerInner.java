/*
 * Wraps the XGPushManager and XGPushConfig SDK calls behind one process-wide instance, so the rest
 * of the module can register, bind accounts, manage tags and attributes, and read tokens. The
 * caller stores a Context and a VBPushConfig first, and every later SDK call passes that stored
 * Context. Each operation wraps an optional IVBPushOperationCallback in an XGIOperateCallback that
 * logs the outcome and forwards it unchanged. Only registration also reports its result, through
 * VBPushReporter. The notification listener, tunnel processors and report callback are not kept
 * here: they are forwarded to TPNSPushReceiver, VBTunnelDataMsgHelper and VBPushReportHelper, and
 * set static state in those classes.
 */
package com.tencent.qqlive.modules.vb.push.impl;

import android.content.Context;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.qqlive.modules.vb.push.export.IVBPushNotificationListener;
import com.tencent.qqlive.modules.vb.push.export.IVBPushOperationCallback;
import com.tencent.qqlive.modules.vb.push.export.IVBReportDataCallback;
import com.tencent.qqlive.modules.vb.push.export.IVBTunnelDataProcessor;
import com.tencent.qqlive.modules.vb.push.export.VBPushAccountType;
import com.tencent.qqlive.modules.vb.push.export.VBPushConfig;

import java.util.Map;
import java.util.Set;

class VBPushManagerInner {

    private static final String TAG = "VBPushManagerInner";

    /**
     * Fixed first argument for the tag SDK calls. appendTags and clearTags both pass it, so they
     * act on the same name; setTag passes no name at all.
     */
    private static final String PREFIX_TAGS = "tags";
    /**
     * Pairs upsertAttributes with clearAttributes in the same way, since both pass this value as
     * the SDK's first name argument.
     */
    private static final String PREFIX_ATTRIBUTES = "attributes";

    /**
     * Set by setContext and read by every SDK call below. It must be set before register or any
     * other operation, because no method here checks it.
     */
    private Context mContext;
    /**
     * Read only by register, which hands it to VBPushChannelHelper together with the Context to
     * set up the other push channels.
     */
    private VBPushConfig mVBPushConfig;

    /**
     * Returns the one instance held by InstanceHolder. The JVM creates it when that nested class
     * is first initialized, which happens on the first call here.
     */
    public static VBPushManagerInner getInstance() {
        return InstanceHolder.sInstance;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setVBPushConfig(VBPushConfig vbPushConfig) {
        this.mVBPushConfig = vbPushConfig;
    }

    /**
     * 注册信鸽推送
     */
    public void register() {
        // Registers with no result callback. The outcome is still logged and reported through
        // VBPushReporter, because those steps do not depend on the callback.
        register(null);
    }

    /**
     * 注册信鸽推送
     *
     * @param callback 注册结果回调
     */
    public void register(final IVBPushOperationCallback callback) {

        //其它推送通道
        VBPushChannelHelper.initOtherPushChannel(mContext, mVBPushConfig);
        //注册信鸽
        XGPushManager.registerPush(mContext, new XGIOperateCallback() {
            // The SDK delivers the result only through onSuccess or onFail, not as a return value.
            // register itself therefore always returns void and nothing, even when registration
            // fails.
            @Override
            public void onSuccess(Object data, int flag) {
                VBPushLog.i(TAG, "register onSuccess " + data + " / " + flag);
                if (callback != null) {
                    callback.onSuccess(data, flag);
                }

                // Reports after the caller's callback has run. The SDK's success payload becomes
                // the token string, or "" when it is null. Example: data null, flag 0 gives a
                // report with success "1", token "" and no error-code field.
                VBPushReporter.reportPushRegisterResult(true, data != null ? data.toString() : "", 0);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                VBPushLog.e(TAG, "register onFail " + data + " / " + errCode + " / " + msg);
                if (callback != null) {
                    callback.onFail(data, errCode, msg);
                }

                // A failure reports an empty token and the SDK error code. VBPushReporter adds the
                // error-code field only in this case.
                VBPushReporter.reportPushRegisterResult(false, "", errCode);
            }
        });
    }

    /**
     * 解注册推送
     */
    public void unregister() {
        // Starts the SDK unregister, then drops the report callback and the notification listener
        // at once, without waiting for the SDK result. Later reports, including a register result,
        // reach no callback until setReportDataCallback is called again.
        unregister(null);
        //同时释放push的report callback接口
        setReportDataCallback(null);
        //同时释放notification 回调接口
        setNotificationListener(null);
    }

    /**
     * 解注册推送
     *
     * @param callback 解注册回调结果
     */
    public void unregister(final IVBPushOperationCallback callback) {
        // Uses the same wrapper as register but does not report: it only logs the result and
        // forwards it to the optional callback.
        XGPushManager.unregisterPush(mContext, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                VBPushLog.i(TAG, "unregister onSuccess " + data + " / " + flag);
                if (callback != null) {
                    callback.onSuccess(data, flag);
                }
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                VBPushLog.e(TAG, "unregister onFail " + data + " / " + errCode + " / " + msg);
                if (callback != null) {
                    callback.onFail(data, errCode, msg);
                }
            }
        });
    }

    /**
     * 绑定账号
     *
     * @param accountType 账号类型
     * @param account     账号
     */
    public void bindAccount(VBPushAccountType accountType, String account) {
        // Binds with no result callback. The outcome is still logged by the wrapper in the
        // three-argument overload.
        bindAccount(accountType, account, null);
    }

    /**
     * 绑定账号
     *
     * @param accountType 账号类型
     * @param account     账号
     * @param callback    绑定结果回调
     */
    public void bindAccount(VBPushAccountType accountType, String account, final IVBPushOperationCallback callback) {
        // Maps the module's account enum onto the SDK's integer codes. CUSTOM1 takes the UNKNOWN
        // code, the same as the default branch, and CUSTOM2 takes CUSTOM.
        int type;
        // A null accountType throws NullPointerException here, because a switch on an enum reads
        // its ordinal.
        switch (accountType) {
            case PHONE_NUMBER:
                type = XGPushManager.AccountType.PHONE_NUMBER.getValue();
                break;
            case EMAIL:
                type = XGPushManager.AccountType.EMAIL.getValue();
                break;
            case QQ_OPEN_ID:
                type = XGPushManager.AccountType.QQ_OPEN_ID.getValue();
                break;
            case WX_OPEN_ID:
                type = XGPushManager.AccountType.WX_OPEN_ID.getValue();
                break;
            case IMEI:
                type = XGPushManager.AccountType.IMEI.getValue();
                break;
            case CUSTOM1:
                type = XGPushManager.AccountType.UNKNOWN.getValue();
                break;
            case CUSTOM2:
                type = XGPushManager.AccountType.CUSTOM.getValue();
                break;
            // Reached only by enum constants not listed in the cases above.
            default:
                type = XGPushManager.AccountType.UNKNOWN.getValue();
                break;

        }

        // account is passed through unchanged, together with the mapped type code.
        XGPushManager.bindAccount(mContext, account, type, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                VBPushLog.i(TAG, "bindAccount onSuccess " + data + " / " + flag);
                if (callback != null) {
                    callback.onSuccess(data, flag);
                }
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                VBPushLog.e(TAG, "bindAccount onFail " + data + " / " + errCode + " / " + msg);
                if (callback != null) {
                    callback.onFail(data, errCode, msg);
                }
            }
        });
    }

    /**
     * 删除账号
     *
     * @param account 账号
     */
    public void delAccount(String account) {
        delAccount(account, null);
    }

    /**
     * 删除账号
     *
     * @param account  账号
     * @param callback 删除账号结果回调
     */
    public void delAccount(String account, final IVBPushOperationCallback callback) {
        // Removes one account by its string alone. Unlike bindAccount, no account type is sent.
        XGPushManager.delAccount(mContext, account, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                VBPushLog.i(TAG, "delAccount onSuccess " + data + " / " + flag);
                if (callback != null) {
                    callback.onSuccess(data, flag);
                }
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                VBPushLog.e(TAG, "delAccount onFail " + data + " / " + errCode + " / " + msg);
                if (callback != null) {
                    callback.onFail(data, errCode, msg);
                }
            }
        });
    }

    /**
     * 清除账号
     */
    public void clearAccount() {
        clearAccount(null);
    }

    /**
     * 清除账号
     *
     * @param callback 清除结果回调
     */
    public void clearAccount(final IVBPushOperationCallback callback) {
        // Calls the SDK's delete-all variant, which takes no account argument.
        XGPushManager.delAllAccount(mContext, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                VBPushLog.i(TAG, "clearAccount onSuccess " + data + " / " + flag);
                if (callback != null) {
                    callback.onSuccess(data, flag);
                }
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                VBPushLog.e(TAG, "clearAccount onFail " + data + " / " + errCode + " / " + msg);
                if (callback != null) {
                    callback.onFail(data, errCode, msg);
                }
            }
        });
    }

    /**
     * 设置tag
     *
     * @param tag tag
     */
    public void setTag(String tag) {
        setTag(tag, null);
    }

    /**
     * 设置tag
     *
     * @param tag      tag
     * @param callback 设置结果回调
     */
    public void setTag(String tag, final IVBPushOperationCallback callback) {
        // Unlike appendTags, this passes no operation name, only the single tag string.
        XGPushManager.setTag(mContext, tag, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                VBPushLog.i(TAG, "setTag onSuccess " + data + " / " + flag);
                if (callback != null) {
                    callback.onSuccess(data, flag);
                }
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                VBPushLog.e(TAG, "setTag onFail " + data + " / " + errCode + " / " + msg);
                if (callback != null) {
                    callback.onFail(data, errCode, msg);
                }
            }
        });
    }

    /**
     * 追加tags
     *
     * @param tags tags
     */
    public void appendTags(Set<String> tags) {
        appendTags(tags, null);
    }

    /**
     * 追加tags
     *
     * @param tags     tags
     * @param callback 追加结果回调
     */
    public void appendTags(Set<String> tags, final IVBPushOperationCallback callback) {
        // Sends the whole set in one SDK call under PREFIX_TAGS, the same name clearTags later
        // clears.
        XGPushManager.addTags(mContext, PREFIX_TAGS, tags, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                VBPushLog.i(TAG, "appendTags onSuccess " + data + " / " + flag);
                if (callback != null) {
                    callback.onSuccess(data, flag);
                }
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                VBPushLog.e(TAG, "appendTags onFail " + data + " / " + errCode + " / " + msg);
                if (callback != null) {
                    callback.onFail(data, errCode, msg);
                }
            }
        });
    }

    /**
     * 清除tags
     */
    public void clearTags() {
        clearTags(null);
    }

    /**
     * 清除tags
     *
     * @param callback 清除结果回调
     */
    public void clearTags(final IVBPushOperationCallback callback) {
        // Uses the same PREFIX_TAGS value as appendTags, so the two calls refer to one name.
        XGPushManager.cleanTags(mContext, PREFIX_TAGS, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                VBPushLog.i(TAG, "clearTags onSuccess " + data + " / " + flag);
                if (callback != null) {
                    callback.onSuccess(data, flag);
                }
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                VBPushLog.e(TAG, "clearTags onFail " + data + " / " + errCode + " / " + msg);
                if (callback != null) {
                    callback.onFail(data, errCode, msg);
                }
            }
        });
    }

    /**
     * 更新属性
     *
     * @param attributes 属性列表
     */
    public void upsertAttributes(Map<String, String> attributes) {
        upsertAttributes(attributes, null);
    }

    /**
     * 更新属性
     *
     * @param attributes 属性列表
     * @param callback   更新属性回调
     */
    public void upsertAttributes(Map<String, String> attributes, final IVBPushOperationCallback callback) {
        // Sends the whole map in one SDK call under PREFIX_ATTRIBUTES, which pairs it with
        // clearAttributes.
        XGPushManager.upsertAttributes(mContext, PREFIX_ATTRIBUTES, attributes, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                VBPushLog.i(TAG, "upsertAttributes onSuccess " + data + " / " + flag);
                if (callback != null) {
                    callback.onSuccess(data, flag);
                }
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                VBPushLog.e(TAG, "upsertAttributes onFail " + data + " / " + errCode + " / " + msg);
                if (callback != null) {
                    callback.onFail(data, errCode, msg);
                }
            }
        });
    }

    /**
     * 清除属性
     */
    public void clearAttributes() {
        clearAttributes(null);
    }

    /**
     * 清除属性
     *
     * @param callback 清除结果回调
     */
    public void clearAttributes(final IVBPushOperationCallback callback) {
        XGPushManager.clearAttributes(mContext, PREFIX_ATTRIBUTES, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                VBPushLog.i(TAG, "clearAttributes onSuccess " + data + " / " + flag);
                if (callback != null) {
                    callback.onSuccess(data, flag);
                }
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                VBPushLog.e(TAG, "clearAttributes onFail " + data + " / " + errCode + " / " + msg);
                if (callback != null) {
                    callback.onFail(data, errCode, msg);
                }
            }
        });
    }

    /**
     * 是否强制打开其他app
     *
     * @param enable true：开关打开，进行强制打开其他app逻辑
     * false：开关关闭，进行不强制打开其他app逻辑
     */
    public void enablePullUpOtherApp(boolean enable) {
        // Configuration setters like this one write straight to XGPushConfig, with no callback,
        // log or report.
        XGPushConfig.enablePullUpOtherApp(mContext, enable);
    }

    /**
     * 启动debug模式
     */
    public void enableDebug(boolean enable) {
        XGPushConfig.enableDebug(mContext, enable);
    }

    /**
     * 获取token
     *
     * @return token
     */
    public String getToken() {
        // Reads the token from XGPushConfig at call time. Nothing is cached here, so the value is
        // whatever the SDK currently holds.
        return XGPushConfig.getToken(mContext);
    }

    /**
     * 获取其它推送通道的token
     *
     * @return token
     */
    public String getOtherPushToken() {
        // Also read live from XGPushConfig. It is separate from getToken because it covers the
        // channels set up by VBPushChannelHelper in register.
        return XGPushConfig.getOtherPushToken(mContext);
    }

    /**
     * 设置IVBPushNotificationListener监听通知结果回调
     *
     * @param ivbPushNotificationListener ivbPushNotificationListener
     */
    public void setNotificationListener(IVBPushNotificationListener ivbPushNotificationListener) {
        // The listener is stored statically in TPNSPushReceiver, not in this instance.
        // unregister() calls this with null.
        TPNSPushReceiver.setIvbPushNotificationListener(ivbPushNotificationListener);
    }

    /**
     * 添加透传消息处理器
     *
     * @param msgType             consumer msg type
     * @param tunnelDataProcessor consumer processer
     */
    public void addTunnelMessageProcesser(int msgType, IVBTunnelDataProcessor tunnelDataProcessor) {
        // Registers in VBTunnelDataMsgHelper's static table keyed by msgType. A second processor
        // for the same type replaces the first.
        VBTunnelDataMsgHelper.addTunnelProcessor(msgType, tunnelDataProcessor);
    }

    /**
     * 设置report调用接口
     *
     * @param callback callback
     */
    public void setReportDataCallback(IVBReportDataCallback callback) {
        // VBPushReportHelper keeps only a weak reference. The caller must hold the callback
        // strongly, or reports are dropped with an error log once it is collected.
        VBPushReportHelper.setIvbReportDataCallback(callback);
    }

    /**
     * 清除本地通知
     */
    public void clearLocalNotifications() {
        // Passes through to the SDK using the stored Context; nothing else here tracks
        // notifications.
        XGPushManager.clearLocalNotifications(mContext);
    }

    /**
     * Holder idiom: sInstance is built when InstanceHolder is first touched, and getInstance is
     * the only code that touches it.
     */
    private static class InstanceHolder {
        static VBPushManagerInner sInstance = new VBPushManagerInner();
    }
}
