/*
 * Builds a debug screen in which one RecyclerView shows sections of test rows, each section a
 * TestItem holding TestSubItem rows that show a value, run an action on click, or flip a switch. A
 * host calls one of the show* methods, and each one clears the shared debugItemList, refills it
 * from a mock* builder and puts a fresh DebugTestAdapter on rvContent, so onCreateView must run
 * before any of them. Switch rows take their first state from debug config flags, settings or
 * runtime state, and their listeners write the new state back. Click rows open pages, dialogs,
 * tools or a reward ad flow, whose results return through processRewardCallback and are turned
 * into JSON for a toast. Dialog shows and one activity start go through static wrappers that
 * report a failure and then rethrow or trace it.
 */
package com.tencent.submarine.ui.debug;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.tools.ui.ToolsActivity;
import com.tencent.ams.xsad.rewarded.dynamic.DKRewardedAdConfig;
import com.tencent.business.ad.init.DynamicInitHelper;
import com.tencent.business.ad.rewardad.RewardAdResponse;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.base.StabilityGuardConfig;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.WindowTokenInfoHandle;
import com.tencent.qqlive.panglecomplex.QAdPangleComplexManager;
import com.tencent.qqlive.protocol.pb.Any;
import com.tencent.qqlive.protocol.pb.RewardAdSceneType;
import com.tencent.qqlive.protocol.pb.submarine.AdWelfareResponse;
import com.tencent.qqlive.protocol.pb.submarine.CommonAdvertisingResponse;
import com.tencent.qqlive.qadcore.util.QAdMiniProgramManager;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.rewardad.controller.QAdRewardManager;
import com.tencent.qqlive.rewardad.data.video.RewardAdLoadInfo;
import com.tencent.qqlive.utils.AppUtils;
import com.tencent.rdelivery.reshub.api.IRes;
import com.tencent.roc.weaver.base.Scope;
import com.tencent.roc.weaver.base.annotations.HookCaller;
import com.tencent.roc.weaver.base.annotations.HookClass;
import com.tencent.roc.weaver.base.annotations.Skip;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.R;
import com.tencent.submarine.basic.basicapi.utils.DeviceUtil;
import com.tencent.submarine.basic.component.utils.GsonSafe;
import com.tencent.submarine.basic.basicapi.helper.toast.ToastHelper;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.webview.webclient.H5InitHelper;
import com.tencent.submarine.business.account.AccountManager;
import com.tencent.submarine.business.framework.dialog.CommonTipsDialog;
import com.tencent.submarine.business.offlinedownload.api.IDownloadChangeListener;
import com.tencent.submarine.business.privacy.PrivacyVersionHelper;
import com.tencent.submarine.business.proxy.IBusinessConfig;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.business.push.PushManager;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.business.share.ShareLogUtils;
import com.tencent.submarine.config.DebugConfigKV;
import com.tencent.submarine.configurator.ConfigHelper;
import com.tencent.submarine.network.ServerEnvMgr;
import com.tencent.submarine.pagemonitor.RenderReportBridge;
import com.tencent.submarine.reshub.ResHubManager;
import com.tencent.submarine.ui.debug.DebugTestAdapter.CheckStatus;
import com.tencent.submarine.ui.debug.DebugTestAdapter.CheckStyle;
import com.tencent.submarine.ui.debug.DebugTestAdapter.TestItem;
import com.tencent.submarine.ui.debug.DebugTestAdapter.TestSubItem;

import java.util.ArrayList;
import java.util.List;


/**
 * Extends ReportAndroidXFragment. onCreateView passes the built view to AndroidXFragmentCollector,
 * and every row listener below calls the matching EventCollector before-method first and
 * after-method last, so any new work in a listener belongs between those two calls.
 */
public class DebugTestFragment extends ReportAndroidXFragment {

    /**
     * Log tag used by the reward-ad callback and response unpacking code.
     */
    private static final String TAG = "DebugTestFragment";

    /**
     * Found in initView and null until onCreateView runs; every adapter swap in this class targets
     * this view.
     */
    private RecyclerView          rvContent;
    /**
     * Created once in initData and reused by every show* method, which clears and refills it
     * rather than replacing it.
     */
    private List<TestItem>        debugItemList;
    private IDownloadChangeListener downloadChangeListener;

    /**
     * Takes no arguments; all state is created later in onCreateView.
     */
    public static DebugTestFragment newInstance() {
        return new DebugTestFragment();
    }

    /**
     * Static, so the value belongs to the class and not to one fragment instance: it keeps the
     * force-system-WebView switch state for the whole process and starts as false.
     */
    private static boolean sForceSysWebView;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes attachToRoot as false so the framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_debugtest, container, false);
        // The list must exist before any show* call clears it, and initView must set rvContent
        // before setAdapter uses it; both happen here before the view is returned.
        initData();
        initView(view);
        // Called after the view is fully set up so the collector receives the finished hierarchy.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    private void initData() {
        debugItemList = new ArrayList<>();
    }

    private void initView(View view) {
        // The layout must contain debug_content; if findViewById returned null, the next line
        // would throw.
        rvContent = view.findViewById(R.id.debug_content);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));

    }

    /**
     * Like the other show* methods, this needs onCreateView to have run, or debugItemList.clear()
     * throws on a null list.
     */
    public void showDeviceDebug() {
        debugItemList.clear();
        debugItemList.addAll(mockDeviceInfo());
        setAdapter();
    }

    /**
     * Also runs from onNetworkChanged after an environment switch, so the rows are rebuilt with
     * fresh check marks.
     */
    public void showNetworkDebug() {
        debugItemList.clear();
        debugItemList.addAll(mockNetworkEnv());
        rvContent.setAdapter(new DebugTestAdapter(debugItemList));
        setAdapter();
    }

    public void showLoggerDebug() {
        debugItemList.clear();
        debugItemList.addAll(mockLoggerInfo());
        setAdapter();
    }

    public void showOtherDebug() {
        debugItemList.clear();
        debugItemList.addAll(mockOtherInfo());
        setAdapter();
    }

    /**
     * The account page has a single section, so add is used instead of addAll.
     */
    public void showAccountDebug() {
        debugItemList.clear();
        debugItemList.add(mockAccountInfo());
        setAdapter();
    }

    /**
     * The ad page has a single section built by mockADInfo.
     */
    public void showADDebug() {
        debugItemList.clear();
        debugItemList.add(mockADInfo());
        setAdapter();
    }

    /**
     * Always builds a new adapter, so the RecyclerView rebinds every row and each rebuilt row's
     * listener replaces the old one. The guard only covers a null list; rvContent is not checked.
     */
    private void setAdapter() {
        if (debugItemList == null) {
            return;
        }
        rvContent.setAdapter(new DebugTestAdapter(debugItemList));
    }

    /**
     * Returns three sections in display order: server environment, player environment, then
     * authorization. The authorization section is built before the player section but added after
     * it.
     */
    private List<TestItem> mockNetworkEnv() {
        TestItem serverItem = new TestItem();
        List<TestSubItem> subItemList = new ArrayList<>();
        serverItem.sectionTitle = "网络环境";
        TestSubItem testEnv = new TestSubItem();
        TestSubItem releaseEnv = new TestSubItem();
        subItemList.add(testEnv);
        subItemList.add(releaseEnv);
        serverItem.setSubItems(subItemList);
        testEnv.title = "测试环境";
        testEnv.subTitle = ServerEnvMgr.INSTANCE.getServerTest();
        // Both rows derive their check state from the same isTestEnv() call, so exactly one of the
        // two shows as checked.
        testEnv.checkStatus = ServerEnvMgr.INSTANCE.isTestEnv() ? CheckStatus.CHECKED : CheckStatus.UNCHECKED;
        // Read once when the rows are built and captured by both listeners. In release, selected
        // is false, so tapping the test row switches and tapping the release row does nothing.
        // Because each switch rebuilds the rows through onNetworkChanged, the captured value is
        // refreshed after every change.
        boolean selected = ServerEnvMgr.INSTANCE.isTestEnv();
        testEnv.clickListener = (v) -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (!selected) {
                // The test row passes 1 to switchEnv and the release row passes 0.
                ServerEnvMgr.INSTANCE.switchEnv(1);
                ToastHelper.showLongToast(rvContent.getContext(), "已切换为<测试环境>");
                // Redraws the page so the check marks follow the environment that was just chosen.
                onNetworkChanged();
            }
            EventCollector.getInstance().onViewClicked(v);
        };

        releaseEnv.title = "生产环境";
        releaseEnv.subTitle = ServerEnvMgr.INSTANCE.getServerRelease();
        releaseEnv.checkStatus = ServerEnvMgr.INSTANCE.isTestEnv() ? CheckStatus.UNCHECKED : CheckStatus.CHECKED;
        releaseEnv.clickListener = (v) -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (selected) {
                ServerEnvMgr.INSTANCE.switchEnv(0);
                ToastHelper.showLongToast(rvContent.getContext(), "已切换为<生产环境>");
                onNetworkChanged();
            }
            EventCollector.getInstance().onViewClicked(v);
        };

        TestItem authorizedInfoItem = new TestItem();
        authorizedInfoItem.sectionTitle = "授权信息";

        TestSubItem testSubAuthorizedClear = new TestSubItem();
        testSubAuthorizedClear.title = "清除授权信息";
        testSubAuthorizedClear.clickListener = (v) -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            // Clears the stored privacy protocol version through PrivacyVersionHelper; the row
            // shows no state and is not redrawn.
            PrivacyVersionHelper.clearPrivacyProtocolVersion();
            EventCollector.getInstance().onViewClicked(v);
        };

        List<TestSubItem> authorizedClearList = new ArrayList<>();
        authorizedClearList.add(testSubAuthorizedClear);
        authorizedInfoItem.setSubItems(authorizedClearList);

        TestItem playEnvItem = new TestItem();
        List<TestSubItem> playEnvItemList = new ArrayList<>();
        playEnvItem.sectionTitle = "播放器环境";

        TestSubItem playTestEnv = new TestSubItem();
        playTestEnv.title = "播放器测试环境";
        playTestEnv.subTitle = "";
        // Shows the stored player test-environment flag; the listener writes each change straight
        // back to the same key.
        playTestEnv.checkStatus = DebugConfigKV.KV_DEBUG_ENABLE_PLAY_TEST_ENV.get() ? CheckStatus.CHECKED : CheckStatus.UNCHECKED;
        playTestEnv.checkStyle = CheckStyle.SWITCH;
        playTestEnv.checkedChangeListener = (buttonView, isChecked) -> {
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
            DebugConfigKV.KV_DEBUG_ENABLE_PLAY_TEST_ENV.put(isChecked);
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
        };

        playEnvItemList.add(playTestEnv);
        playEnvItem.setSubItems(playEnvItemList);

        List<TestItem> itemList = new ArrayList<>();
        itemList.add(serverItem);
        itemList.add(playEnvItem);
        itemList.add(authorizedInfoItem);

        return itemList;
    }

    /**
     * Rebuilds the network page through showNetworkDebug so both environment rows and their
     * captured selected value reflect the new server environment.
     */
    private void onNetworkChanged() {
        mockNetworkEnv();
        showNetworkDebug();
    }

    /**
     * Returns two sections. Only the first gets a title and rows; the second is added with no
     * title and no sub-items set.
     */
    private List<TestItem> mockLoggerInfo() {
        // mock log info
        List<TestItem> itemList = new ArrayList<>();
        TestItem item1 = new TestItem();
        TestItem item2 = new TestItem();
        itemList.add(item1);
        itemList.add(item2);

        List<TestSubItem> subItemList = new ArrayList<>();
        item1.sectionTitle = "日志文件";
        TestSubItem submitLog = new TestSubItem();
        TestSubItem sendLogItem = new TestSubItem();
        subItemList.add(submitLog);
        subItemList.add(sendLogItem);
        item1.setSubItems(subItemList);
        submitLog.title = "上传日志文件";
        submitLog.subTitle = "（点击后请复制相关内容发送给我们）";
        submitLog.clickListener = (v) -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            // Uploads the log report using the RecyclerView's context; the row's subtitle asks the
            // user to copy the resulting content.
            ShareLogUtils.uploadLogReport(rvContent.getContext(), true);
            EventCollector.getInstance().onViewClicked(v);
        };

        sendLogItem.title = "分享日志文件";
        sendLogItem.subTitle = "（点击后请选择相关渠道分享给我们）";
        sendLogItem.clickListener = (v) -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            // Shares and uploads logs through the hosting activity, which getActivity returns only
            // while the fragment is attached.
            ShareLogUtils.shareAndUploadLog(getActivity());
            EventCollector.getInstance().onViewClicked(v);
        };
        return itemList;
    }

    /**
     * Builds the largest page. Sections appear in add order: JS API, push, playback (filled by
     * setPlaySection), hot fix, data report, strict mode, then performance, which is appended last
     * even though it is built in the middle.
     */
    private List<TestItem> mockOtherInfo() {
        List<TestItem> itemList = new ArrayList<>();
        TestItem item1 = new TestItem();
        TestItem item2 = new TestItem();
        TestItem item3 = new TestItem();
        TestItem hotfixItem = new TestItem();
        TestItem otherItem = new TestItem();
        TestItem styleItem = new TestItem();
        itemList.add(item1);
        itemList.add(item2);
        itemList.add(item3);
        itemList.add(hotfixItem);
        itemList.add(otherItem);
        itemList.add(styleItem);
        setPlaySection(item3);


        List<TestSubItem> subItemList = new ArrayList<>();
        item1.sectionTitle = "JsApi调试";
        TestSubItem jsApiTestSubItem = new TestSubItem();
        TestSubItem x5DebugSubItem = new TestSubItem();
        // Built by its own helper because its state comes from the static sForceSysWebView field
        // and not from a config key.
        TestSubItem forceWebView = generateForceSysWebViewSubItem();
        TestSubItem jsApi = new TestSubItem();
        TestSubItem enableDisk = new TestSubItem();

        subItemList.add(jsApiTestSubItem);
        subItemList.add(x5DebugSubItem);
        subItemList.add(forceWebView);
        subItemList.add(jsApi);
        subItemList.add(enableDisk);
        item1.setSubItems(subItemList);

        TestItem performanceItem = new TestItem();
        List<TestSubItem> performanceItemTestItems = new ArrayList<>();
        performanceItem.sectionTitle = "性能调试";
        TestSubItem diskCacheSubItem = new TestSubItem();
        TestSubItem rMonitorSubItem = new TestSubItem();
        TestSubItem leaksCheckSubItem = new TestSubItem();
        TestSubItem renderSubItem = new TestSubItem();
        performanceItemTestItems.add(diskCacheSubItem);
        performanceItemTestItems.add(rMonitorSubItem);
        performanceItemTestItems.add(leaksCheckSubItem);
        performanceItemTestItems.add(renderSubItem);
        performanceItem.setSubItems(performanceItemTestItems);
        // Added after the six earlier sections, so performance debugging is the last section on
        // the page.
        itemList.add(performanceItem);

        List<TestSubItem> pushList = new ArrayList<>();
        item2.sectionTitle = "Push消息推送";
        TestSubItem pushSubItem = new TestSubItem();
        TestSubItem otherPushSubItem = new TestSubItem();
        pushList.add(pushSubItem);
        pushList.add(otherPushSubItem);
        item2.setSubItems(pushList);

        jsApiTestSubItem.title = "JsApi Test";
        jsApiTestSubItem.subTitle = "";
        jsApiTestSubItem.clickListener = (v) -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            // Picks the test or release debug page according to the current server environment,
            // read at click time and not when the row is built.
            String testUrl = ServerEnvMgr.INSTANCE.isTestEnv() ? "https://test.videoapp.example/_debug-jsapi.html" : "http://videoapp.example/_debug-jsapi.html";
            Action action = new Action();
            // Builds a route to /H5Activity with the page address as the url parameter;
            // ActionUtils.doAction then performs it with the RecyclerView's context.
            action.url = ActionUtils.createUrlBuilderByPath("/H5Activity").appendParams("url", testUrl).getUrl();
            ActionUtils.doAction(rvContent.getContext(), action);
            EventCollector.getInstance().onViewClicked(v);
        };

        x5DebugSubItem.title = "x5调试页面";
        x5DebugSubItem.subTitle = "";
        x5DebugSubItem.clickListener = (v) -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            Action action = new Action();
            action.url = ActionUtils.createUrlBuilderByPath("/H5Activity").appendParams("url", "http://debugx5.qq.com").getUrl();
            ActionUtils.doAction(rvContent.getContext(), action);
            EventCollector.getInstance().onViewClicked(v);
        };

        jsApi.title = "强制停用h5离线包";
        jsApi.subTitle = "";
        // Reads and writes KV_DEBUG_ENABLE_OFFLINE_PACKAGE; a switch change only stores the flag,
        // and any effect depends on code that reads that key.
        jsApi.checkStatus = DebugConfigKV.KV_DEBUG_ENABLE_OFFLINE_PACKAGE.get() ? CheckStatus.CHECKED : CheckStatus.UNCHECKED;
        jsApi.checkStyle = CheckStyle.SWITCH;
        jsApi.checkedChangeListener = (buttonView, isChecked) -> {
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
            DebugConfigKV.KV_DEBUG_ENABLE_OFFLINE_PACKAGE.put(isChecked);
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
        };

        enableDisk.title = "查看h5离线包信息";
        enableDisk.subTitle = "";
        enableDisk.clickListener = (v) -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            final String message;
            // Looks up the newest locally stored resource with id H5_offline_cache; null means
            // nothing is available on the device, and the dialog below covers that case.
            final IRes res = ResHubManager.get().getLocalLatestResource("H5_offline_cache");
            if (res != null) {
                // Joins resource id, version, formatted size, local path and download address into
                // one message, one field per line; the size goes through
                // Formatter.formatShortFileSize with the fragment's context.
                message = "主包资源id：" + res.getResId() + "\n" +
                        "版本：" + res.getVersion() + "\n" +
                        "包体积：" + Formatter.formatShortFileSize(getContext(), res.getSize()) + "\n" +
                        "本地路径：" + res.getLocalPath() + "\n" +
                        "下载地址：" + res.getDownloadUrl();
            } else {
                message = "";
            }
            // Captured by the dialog callback below; when no resource exists it is the empty
            // message, so the button then copies nothing useful.
            final String clipText = message;
            // The button callback dismisses the dialog first and then copies the text to the
            // clipboard through AppUtils.setClipTxt.
            CommonTipsDialog tipsDialog = new CommonTipsDialog(getContext(), (dialog, which) -> {
                dialog.dismiss();
                AppUtils.setClipTxt(clipText);
            });

            // The title is reset to empty first, so only the missing-resource case gets a visible
            // title.
            tipsDialog.setTitle("");
            tipsDialog.setContainerFullScreen();
            // With no resource, the dialog shows only a title and a close button; otherwise it
            // shows the details with a close-and-copy button.
            if (res == null) {
                tipsDialog.setTitle("本地无离线包");
                tipsDialog.setButtonText("关闭");
            } else {
                tipsDialog.setButtonText("关闭并复制");
                tipsDialog.setContent(message);
            }
            // Shown through the static wrapper, which reports a failed show and then rethrows it.
            INVOKEVIRTUAL_com_tencent_submarine_ui_debug_DebugTestFragment_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_WindowTokenWeaver_show(tipsDialog);

            EventCollector.getInstance().onViewClicked(v);
        };

        diskCacheSubItem.title = "页面数据磁盘缓存";
        diskCacheSubItem.subTitle = "";
        // The page-data disk cache switch shows and stores KV_DEBUG_ENABLE_PAGE_DATA_DISK_CACHE.
        diskCacheSubItem.checkStatus = DebugConfigKV.KV_DEBUG_ENABLE_PAGE_DATA_DISK_CACHE.get() ? CheckStatus.CHECKED : CheckStatus.UNCHECKED;
        diskCacheSubItem.checkStyle = CheckStyle.SWITCH;
        diskCacheSubItem.checkedChangeListener = (buttonView, isChecked) -> {
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
            DebugConfigKV.KV_DEBUG_ENABLE_PAGE_DATA_DISK_CACHE.put(isChecked);
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
        };

        rMonitorSubItem.title = "RMonitor性能统计上报";
        rMonitorSubItem.subTitle = "";
        // The RMonitor row reads and writes KV_DEBUG_ENABLE_QAPM, not a key named after RMonitor.
        rMonitorSubItem.checkStatus = DebugConfigKV.KV_DEBUG_ENABLE_QAPM.get() ? CheckStatus.CHECKED : CheckStatus.UNCHECKED;
        rMonitorSubItem.checkStyle = CheckStyle.SWITCH;
        rMonitorSubItem.checkedChangeListener = (buttonView, isChecked) -> {
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
            DebugConfigKV.KV_DEBUG_ENABLE_QAPM.put(isChecked);
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
        };

        renderSubItem.title = "页面渲染耗时上报";
        renderSubItem.subTitle = "";
        // This flag belongs to RenderReportBridge instead of DebugConfigKV, unlike the other
        // switches in this section.
        renderSubItem.checkStatus = RenderReportBridge.KV_DEBUG_ENABLE_RENDER_REPORT.get() ? CheckStatus.CHECKED : CheckStatus.UNCHECKED;
        renderSubItem.checkStyle = CheckStyle.SWITCH;
        renderSubItem.checkedChangeListener = (buttonView, isChecked) -> {
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
            RenderReportBridge.KV_DEBUG_ENABLE_RENDER_REPORT.put(isChecked);
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
        };

        leaksCheckSubItem.title = "LeaksCheck内存检测";
        leaksCheckSubItem.subTitle = "";
        // Reads and writes KV_DEBUG_LEAKS_CHECK; changes only update the stored flag here.
        leaksCheckSubItem.checkStatus = DebugConfigKV.KV_DEBUG_LEAKS_CHECK.get() ? CheckStatus.CHECKED : CheckStatus.UNCHECKED;
        leaksCheckSubItem.checkStyle = CheckStyle.SWITCH;
        leaksCheckSubItem.checkedChangeListener = (buttonView, isChecked) -> {
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
            DebugConfigKV.KV_DEBUG_LEAKS_CHECK.put(isChecked);
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
        };

        pushSubItem.title = "push推送";
        pushSubItem.subTitle = "";
        // Push state comes from the settings config and not from DebugConfigKV, so this switch
        // matches the app's normal push setting.
        pushSubItem.checkStatus = ConfigHelper.getInstance().getSettingsConfig().getMessageBool() ? CheckStatus.CHECKED : CheckStatus.UNCHECKED;
        pushSubItem.checkStyle = CheckStyle.SWITCH;
        pushSubItem.checkedChangeListener = (buttonView, isChecked) -> {
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
            ConfigHelper.getInstance().getSettingsConfig().putMessageBool(isChecked);
            // The setting is stored before registering or unregistering, so the stored value and
            // the push registration change together on each toggle.
            if (isChecked) {
                PushManager.getInstance().register();
            } else {
                PushManager.getInstance().unregister();
            }
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
        };

        otherPushSubItem.title = "第三方push通道推送";
        otherPushSubItem.subTitle = "";
        // Stores the third-party push channel setting only; unlike the main push switch, it does
        // not register or unregister here.
        otherPushSubItem.checkStatus = ConfigHelper.getInstance().getSettingsConfig().getOtherPushChannelBool() ? CheckStatus.CHECKED : CheckStatus.UNCHECKED;
        otherPushSubItem.checkStyle = CheckStyle.SWITCH;
        otherPushSubItem.checkedChangeListener = (buttonView, isChecked) -> {
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
            ConfigHelper.getInstance().getSettingsConfig().putOtherPushChannel(isChecked);
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
        };


        hotfixItem.sectionTitle = "热修复";
        TestSubItem rfixSubItem = new TestSubItem();
        rfixSubItem.title = "热修复调试页面";
        rfixSubItem.clickListener = (v) -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            // 跳转到热修复调试界面
            Intent intent = new Intent();
            // Explicit intent to RFixDebugActivity; FLAG_ACTIVITY_NEW_TASK starts it in a new
            // task.
            intent.setClass(getActivity(), RFixDebugActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Started through the static wrapper, which catches an Exception from startActivity
            // and hands it to SimpleTracer instead of letting it reach this listener.
            INVOKEVIRTUAL_com_tencent_submarine_ui_debug_DebugTestFragment_com_tencent_submarine_aoputil_CommonWeaver_startActivity(getActivity(), intent);
            EventCollector.getInstance().onViewClicked(v);
        };
        List<TestSubItem> fixSubList = new ArrayList<>();
        fixSubList.add(rfixSubItem);
        hotfixItem.setSubItems(fixSubList);


        List<TestSubItem> dataReportSubList = new ArrayList<>();
        otherItem.sectionTitle = "大同数据上报";
        TestSubItem dataReport = new TestSubItem();
        dataReportSubList.add(dataReport);
        otherItem.setSubItems(dataReportSubList);

        dataReport.title = "数据上报可视化校验工具箱";
        dataReport.subTitle = "";
        // The first state comes from whether the report kit is showing now, not from a stored
        // flag, so it reflects the live state each time the page is built.
        dataReport.checkStatus = VideoReportUtils.kitIsShowing() ? CheckStatus.CHECKED : CheckStatus.UNCHECKED;
        dataReport.checkStyle = CheckStyle.SWITCH;
        dataReport.checkedChangeListener = (buttonView, isChecked) -> {
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
            // Delegates to the helper that shows or hides the report kit; its return value is not
            // used here.
            initVideoReportKitCheckSwitch(buttonView, isChecked);
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
        };


        List<TestSubItem> tSubItemList = new ArrayList<>();
        styleItem.sectionTitle = "严苛模式";

        TestSubItem launchTask = new TestSubItem();
        tSubItemList.add(launchTask);
        styleItem.setSubItems(tSubItemList);

        launchTask.title = "启动task严苛模式";
        launchTask.subTitle = "";
        // Reads and writes the launch-task strict-mode setting in the settings config; changes are
        // only stored here.
        launchTask.checkStatus = ConfigHelper.getInstance().getSettingsConfig().getLaunchTaskStrictModeBool() ? CheckStatus.CHECKED : CheckStatus.UNCHECKED;
        launchTask.checkStyle = CheckStyle.SWITCH;
        launchTask.checkedChangeListener = (buttonView, isChecked) -> {
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
            ConfigHelper.getInstance().getSettingsConfig().putLaunchTaskStrictModeBool(isChecked);
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
        };
        return itemList;
    }

    /**
     * Checking the switch calls QbSdk.forceSysWebView() and sets the static flag. Unchecking only
     * clears the flag and calls nothing, which is why the subtitle says a restart is needed to
     * turn X5 back on.
     */
    private TestSubItem generateForceSysWebViewSubItem() {
        TestSubItem forceWebViewItem = new TestSubItem();
        forceWebViewItem.title = "禁用X5内核,使用系统内核";
        forceWebViewItem.subTitle = "重新启用X5内核需要重启";
        forceWebViewItem.checkStatus = sForceSysWebView ? CheckStatus.CHECKED : CheckStatus.UNCHECKED;
        forceWebViewItem.checkStyle = CheckStyle.SWITCH;
        forceWebViewItem.checkedChangeListener = (buttonView, isChecked) -> {
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
            if (isChecked) {
                QbSdk.forceSysWebView();
            }
            sForceSysWebView = isChecked;
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
        };
        return forceWebViewItem;
    }

    /**
     * Returns four sections: device, WeChat, version and environment. Values come from the
     * IBusinessConfig found through ProxyContainer, plus DeviceUtil, AppUtils, H5InitHelper and
     * QbSdk.
     */
    private List<TestItem> mockDeviceInfo() {
        IBusinessConfig config = ProxyContainer.get(IBusinessConfig.class);
        List<TestItem> itemList = new ArrayList<>();
        TestItem item1 = new TestItem();
        TestItem item2 = new TestItem();
        TestItem item3 = new TestItem();
        TestItem hotfixItem = new TestItem();
        itemList.add(item1);
        itemList.add(item2);
        itemList.add(item3);
        itemList.add(hotfixItem);

        List<TestSubItem> subItemList = new ArrayList<>();
        item1.sectionTitle = "设备信息";
        TestSubItem subItem1 = new TestSubItem();
        TestSubItem subItem2 = new TestSubItem();
        TestSubItem subItem3 = new TestSubItem();
        TestSubItem subItem4 = new TestSubItem();
        TestSubItem subItem5 = new TestSubItem();
        TestSubItem subItem6 = new TestSubItem();
        TestSubItem subItem7 = new TestSubItem();
        subItemList.add(subItem1);
        subItemList.add(subItem2);
        subItemList.add(subItem3);
        subItemList.add(subItem4);
        subItemList.add(subItem5);
        subItemList.add(subItem6);
        subItemList.add(subItem7);
        item1.setSubItems(subItemList);

        List<TestSubItem> subItemWechatList = new ArrayList<>();
        item2.sectionTitle = "微信相关";
        TestSubItem subItem8 = new TestSubItem();
        subItemWechatList.add(subItem8);
        item2.setSubItems(subItemWechatList);

        List<TestSubItem> subItemVersionList = new ArrayList<>();
        item3.sectionTitle = "版本信息";
        TestSubItem subItem9 = new TestSubItem();
        TestSubItem subItem10 = new TestSubItem();
        TestSubItem subItem11 = new TestSubItem();
        subItemVersionList.add(subItem9);
        subItemVersionList.add(subItem10);
        subItemVersionList.add(subItem11);
        item3.setSubItems(subItemVersionList);
        // With no config, the first three sections keep rows with no title or subtitle, and the
        // fourth section's sub-items are never set, because its list is filled below this return.
        if (config == null) {
            return itemList;
        }
        /**
         *  mock device base info
         */
        subItem1.title = "GUID";
        subItem1.subTitle = config.getCurrentGUID();
        subItem2.title = "PlayKey";
        subItem2.subTitle = config.getPlayerKey();
        subItem3.title = "PlayPlatform";
        // Appending an empty string turns a non-String getter result into text, such as a platform
        // value 3 becoming "3".
        subItem3.subTitle = config.getPlayerPlatform() + "";
        subItem4.title = "MarketChannel";
        subItem4.subTitle = config.getMarketChannelId() + "";
        subItem5.title = "CallerId";
        subItem5.subTitle = config.getCallerId() + "";
        subItem6.title = "Qimei36";
        subItem6.subTitle = config.getQimei36();
        subItem7.title = "IMEI";
        // Read from DeviceUtil and not from config, unlike the rows above it.
        subItem7.subTitle = DeviceUtil.getDeviceIMEI();

        /**
         *  mock WeChat info
         */
        subItem8.title = "AppId";
        // The WeChat app id goes through string concatenation, so a null value would show as
        // "null".
        subItem8.subTitle = config.getWXAppId() + "";

        /**
         *  mock version info
         */
        subItem9.title = "VersionCode";
        // Version code and build number are converted to text; the version name is used as
        // returned.
        subItem9.subTitle = AppUtils.getAppVersionCode() + "";
        subItem10.title = "VersionName";
        subItem10.subTitle = AppUtils.getAppVersionName();
        subItem11.title = "buildNumber";
        subItem11.subTitle = AppUtils.getBuildNumber() + "";

        /**
         *  other api
         */
        List<TestSubItem> otherList = new ArrayList<>();
        // The variable is named hotfixItem, but on this page it holds the environment section.
        hotfixItem.sectionTitle = "环境相关";
        hotfixItem.setSubItems(otherList);

        TestSubItem subItem12 = new TestSubItem();
        otherList.add(subItem12);
        subItem12.title = "是否使用了X5内核";
        // Shown as yes or no depending on H5InitHelper.isX5Use() at the moment the page is built.
        subItem12.subTitle = H5InitHelper.isX5Use() ? "是" : "否";

        TestSubItem subItem13 = new TestSubItem();
        otherList.add(subItem13);
        subItem13.title = "X5内核版本";
        // The TBS version number from QbSdk for this fragment's context, converted to text.
        subItem13.subTitle = String.valueOf(QbSdk.getTbsVersion(this.getContext()));

        TestSubItem subItem14 = new TestSubItem();
        otherList.add(subItem14);
        subItem14.title = "CPU是否支持64位";
        // The first row reports whether the CPU supports 64-bit and the second whether this
        // process runs as 64-bit; both are shown as true or false.
        subItem14.subTitle = String.valueOf(DeviceUtil.is64BitDevice());

        TestSubItem subItem15 = new TestSubItem();
        otherList.add(subItem15);
        subItem15.title = "当前应用进程是否为64位";
        subItem15.subTitle = String.valueOf(DeviceUtil.is64BitProcess());


        return itemList;
    }

    /**
     * Builds one login section whose six rows read AccountManager values once when the page is
     * shown; nothing refreshes them later, so a login change needs showAccountDebug to be called
     * again.
     */
    private TestItem mockAccountInfo() {
        TestItem item = new TestItem();
        List<TestSubItem> subItemList = new ArrayList<>();
        item.sectionTitle = "登录信息";
        TestSubItem subItem1 = new TestSubItem();
        TestSubItem subItem2 = new TestSubItem();
        TestSubItem subItem3 = new TestSubItem();
        TestSubItem subItem4 = new TestSubItem();
        TestSubItem subItem5 = new TestSubItem();
        TestSubItem subItem6 = new TestSubItem();
        subItemList.add(subItem1);
        subItemList.add(subItem2);
        subItemList.add(subItem3);
        subItemList.add(subItem4);
        subItemList.add(subItem5);
        subItemList.add(subItem6);
        item.setSubItems(subItemList);

        subItem1.title = "userName";
        subItem1.subTitle = AccountManager.getInstance().getUserName();

        subItem2.title = "userId";
        subItem2.subTitle = AccountManager.getInstance().getUserId();

        subItem3.title = "userSession";
        subItem3.subTitle = AccountManager.getInstance().getUserSession();

        subItem4.title = "accessToken";
        subItem4.subTitle = AccountManager.getInstance().getWXAccessToken();

        subItem5.title = "refreshToken";
        subItem5.subTitle = AccountManager.getInstance().getWXRefreshToken();

        subItem6.title = "openId";
        subItem6.subTitle = AccountManager.getInstance().getWXOpenId();
        return item;
    }

    /**
     * Builds one ad section with seven rows: an ad switch, two ad jumps, a tools jump, and three
     * debug switches that also update live SDK state.
     */
    private TestItem mockADInfo() {
        TestItem item = new TestItem();
        List<TestSubItem> subItemList = new ArrayList<>();
        item.sectionTitle = "广告配置";
        item.setSubItems(subItemList);
        TestSubItem mockAd = new TestSubItem();
        subItemList.add(mockAd);
        boolean enable = DebugConfigKV.KV_DEBUG_ENABLE_AD.get();
        mockAd.title = "广告开关";
        mockAd.subTitle = "";
        mockAd.checkStatus = enable ? CheckStatus.CHECKED : CheckStatus.UNCHECKED;
        mockAd.checkStyle = CheckStyle.SWITCH;
        mockAd.checkedChangeListener = (buttonView, isChecked) -> {
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
            // Only stores the ad flag; nothing else is called when it changes.
            DebugConfigKV.KV_DEBUG_ENABLE_AD.put(isChecked);
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
        };

        TestSubItem mockRewardAd = new TestSubItem();
        subItemList.add(mockRewardAd);
        mockRewardAd.title = "跳转激励广告";
        mockRewardAd.subTitle = "";
        mockRewardAd.clickListener = (v) -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            // Opens the scene picker; the chosen entry drives doLoadRewardAd.
            showRewardSelectDialog();
            EventCollector.getInstance().onViewClicked(v);
        };

        TestSubItem mockPangleAd = new TestSubItem();
        subItemList.add(mockPangleAd);
        mockPangleAd.title = "跳转穿山甲积分中心";
        mockPangleAd.subTitle = "";
        mockPangleAd.clickListener = (v) -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            // Opens the reward center through QAdPangleComplexManager with the hosting activity.
            QAdPangleComplexManager.getInstance().openRewardCenter(getActivity());
            EventCollector.getInstance().onViewClicked(v);
        };

        TestSubItem mockPangleDebugAd = new TestSubItem();
        subItemList.add(mockPangleDebugAd);
        mockPangleDebugAd.title = "跳转穿山甲广告测试工具";
        mockPangleDebugAd.subTitle = "";
        mockPangleDebugAd.clickListener = (v) -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            jumpToPangleTools();
            EventCollector.getInstance().onViewClicked(v);
        };

        TestSubItem mockHippyDebugAd = new TestSubItem();
        subItemList.add(mockHippyDebugAd);
        // Read when the page is built; the listener then updates both the stored flag and
        // DKRewardedAdConfig, so the saved setting and the running config stay the same.
        boolean debugHippyEnable = DebugConfigKV.KV_DEBUG_ENABLE_HIPPY.get();
        mockHippyDebugAd.title = "允许hippy debug";
        mockHippyDebugAd.subTitle = "";
        mockHippyDebugAd.checkStatus = debugHippyEnable ? CheckStatus.CHECKED : CheckStatus.UNCHECKED;
        mockHippyDebugAd.checkStyle = CheckStyle.SWITCH;
        mockHippyDebugAd.checkedChangeListener = (buttonView, isChecked) -> {
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
            DebugConfigKV.KV_DEBUG_ENABLE_HIPPY.put(isChecked);
            DKRewardedAdConfig.getInstance().setDynamicDebugEnable(isChecked);
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
        };

        TestSubItem mockDSDKDebugAd = new TestSubItem();
        subItemList.add(mockDSDKDebugAd);
        boolean debugDSDKEnable = DebugConfigKV.KV_DEBUG_ENABLE_DSDK.get();
        mockDSDKDebugAd.title = "允许DSDK debug";
        mockDSDKDebugAd.subTitle = "";
        mockDSDKDebugAd.checkStatus = debugDSDKEnable ? CheckStatus.CHECKED : CheckStatus.UNCHECKED;
        mockDSDKDebugAd.checkStyle = CheckStyle.SWITCH;
        mockDSDKDebugAd.checkedChangeListener = (buttonView, isChecked) -> {
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
            DebugConfigKV.KV_DEBUG_ENABLE_DSDK.put(isChecked);
            // Stores the DSDK debug flag and applies it at once through
            // DynamicInitHelper.debugDsdkConfig.
            DynamicInitHelper.debugDsdkConfig(isChecked);
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
        };

        TestSubItem mockMiniProgramJumpEnvAd = new TestSubItem();
        subItemList.add(mockMiniProgramJumpEnvAd);
        boolean debugMiniProgramEvnEnable = DebugConfigKV.KV_DEBUG_ENABLE_ENV_MINI_PROGRAM.get();
        mockMiniProgramJumpEnvAd.title = "小程序跳转测试环境";
        mockMiniProgramJumpEnvAd.subTitle = "";
        mockMiniProgramJumpEnvAd.checkStatus = debugMiniProgramEvnEnable ? CheckStatus.CHECKED : CheckStatus.UNCHECKED;
        mockMiniProgramJumpEnvAd.checkStyle = CheckStyle.SWITCH;
        mockMiniProgramJumpEnvAd.checkedChangeListener = (buttonView, isChecked) -> {
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
            DebugConfigKV.KV_DEBUG_ENABLE_ENV_MINI_PROGRAM.put(isChecked);
            // Checked passes 2 to setJumpEnv and unchecked passes 0, while the stored flag records
            // the switch state.
            if (isChecked) {
                QAdMiniProgramManager.setJumpEnv(2);
            } else {
                QAdMiniProgramManager.setJumpEnv(0);
            }
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
        };
        return item;
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is detached, and that
     * exception is caught by the same handler as a failed start, ending up in the toast text.
     */
    private void jumpToPangleTools() {
        try {
            Intent intent = new Intent(requireActivity(), ToolsActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            ToastHelper.showShortToast(getActivity(), "测试工具不可用" + e);
        }
    }

    /**
     * Builds one more label than there are scene types: entry 0 is the default scene and entry i
     * shows types[i - 1].name() with the REWARD_AD_SCENE_TYPE_ prefix removed. With four enum
     * values the dialog lists five entries.
     */
    private void showRewardSelectDialog() {
        RewardAdSceneType[] types = RewardAdSceneType.values();
        String[] typeArray = new String[types.length + 1];
        typeArray[0] = "默认场景(签到)";
        for (int i = 1; i < typeArray.length; i++) {
            typeArray[i] = types[i - 1].name().replace("REWARD_AD_SCENE_TYPE_", "");
        }
        // The tapped index, including 0 for the default entry, goes straight to doLoadRewardAd.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle("选择激励广告场景").setItems(typeArray, (dialog, which) -> doLoadRewardAd(which)).create();
        INVOKEVIRTUAL_com_tencent_submarine_ui_debug_DebugTestFragment_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_WindowTokenWeaver_show(alertDialog);
    }

    private void doLoadRewardAd(int which) {
        RewardAdSceneType adSceneType;
        // Index 0 maps to fromValue(3); any other index is lowered by one, so tapping entry 2
        // requests fromValue(1).
        if (which == 0) {
            // 默认场景
            adSceneType = RewardAdSceneType.fromValue(3);
        } else {
            adSceneType = RewardAdSceneType.fromValue(which - 1);
        }

        // The scene is worked out first, but nothing loads if the fragment has no activity.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A new manager is made for each selection, and the listener is set before loading so
        // every status callback for this request reaches processRewardCallback.
        QAdRewardManager rewardManager = new QAdRewardManager(activity);
        RewardAdLoadInfo rewardAdLoadInfo = new RewardAdLoadInfo(adSceneType);
        // Sends an empty Any as transfer data, so the request carries no extra parameters.
        rewardAdLoadInfo.setMTransferData(new Any.Builder().build());
        rewardManager.setRewardAdListener((adPlayStatus, args) -> processRewardCallback(adPlayStatus, args));
        rewardManager.loadRewardAd(rewardAdLoadInfo);
    }

    /**
     * Logs every status. Status 3 and 5 each show a short toast, status 6 and 7 show the unpacked
     * result, and any other status is only logged.
     */
    private void processRewardCallback(int adPlayStatus, @NonNull Object... args) {
        QAdLog.i("[RewardAd]", "reward callback, adPlayStatus = " + adPlayStatus);
        if (adPlayStatus == 3) {
            ToastHelper.showShortToast(getActivity(), "广告请求失败");
        }  else if (adPlayStatus == 5) {
            ToastHelper.showShortToast(getActivity(), "正在后台解锁中...");
        } else if (adPlayStatus == 6 || adPlayStatus == 7) {
            // A result payload is expected in args[1], so fewer than two arguments ends the
            // callback after a log line.
            if (args == null || args.length < 2) {
                QQLiveLog.i(TAG, "params is empty");
                return;
            }
            String params;
            // Only an Any payload is unpacked; anything else is passed on as null, which yields a
            // response holding only the status.
            if (args[1] instanceof Any) {
                params = unPackageRewardResponseParams(adPlayStatus, (Any) args[1]);
            } else {
                params = unPackageRewardResponseParams(adPlayStatus,  null);
                QQLiveLog.i(TAG, "params is not any object");
            }
            StringBuilder retBuilder = new StringBuilder("解锁结果:");
            // Status 6 is reported as success and 7 as failure, and the JSON response is added
            // after either message.
            if (adPlayStatus == 6) {
                retBuilder.append("成功");
            } else {
                retBuilder.append("失败(可能是没携带额外的请求参数导致，具体场景请到正常拉起激励广告的地方验证)");
            }
            retBuilder.append(", 返回结果: ").append(params);
            ToastHelper.showLongToast(getActivity(), retBuilder.toString());
        }
    }

    // 初始化上报日志的开关
    private View initVideoReportKitCheckSwitch(CompoundButton buttonView, boolean isChecked) {
        // Shows the visual report kit when checked and hides it when unchecked; the button is
        // returned unchanged.
        if (isChecked) {
            VideoReportUtils.showKit();
        } else {
            VideoReportUtils.hideKit();
        }
        return buttonView;
    }

    private String unPackageRewardResponseParams(int adPlayStatus, Any params) {
        QQLiveLog.i(TAG, "unPackageResponseParams :" + adPlayStatus);
        // Maps status 6 to 1 and every other status, including 7, to 0 for the RewardAdResponse.
        int status = adPlayStatus == 6 ? 1 : 0;
        RewardAdResponse rewardAdResponse = new RewardAdResponse(status);
        // A missing payload, or one with no value, gives JSON holding only the status.
        if (params == null || params.value == null) {
            QQLiveLog.i(TAG, "unPackageResponseParams params is empty");
            return GsonSafe.toJson(rewardAdResponse);
        }
        // The payload's type decides the parse: CommonAdvertisingResponse is stored whole, while
        // AdWelfareResponse stores only its result field, read through PBParseUtils.read.
        if (PBParseUtils.typeEquals(CommonAdvertisingResponse.class, params)) {
            QQLiveLog.i(TAG, "unPackageResponseParams CommonAdvertisingResponse");
            rewardAdResponse.setResult(PBParseUtils.parseAnyData(CommonAdvertisingResponse.class, params));
        } else if (PBParseUtils.typeEquals(AdWelfareResponse.class, params)) {
            QQLiveLog.i(TAG, "unPackageResponseParams AdWelfareResponse");
            AdWelfareResponse adWelfareResponse = PBParseUtils.parseAnyData(AdWelfareResponse.class, params);
            // A failed parse returns null here, and the result is then left unset.
            if (adWelfareResponse != null) {
                rewardAdResponse.setResult(PBParseUtils.read(adWelfareResponse.result));
            }
        }
        // Payloads of any other type fall through to here and are serialized with the status only.
        return GsonSafe.toJson(rewardAdResponse);
    }

    /**
     * Fills the given section in place with a title and two rows; only the first row gets a title
     * and a switch, while the second stays blank.
     */
    private void setPlaySection(TestItem playSection) {
        playSection.sectionTitle = "播放相关";
        List<TestSubItem> subItemList = new ArrayList<>();
        TestSubItem subItem1 = new TestSubItem();
        TestSubItem subItem2 = new TestSubItem();
        subItemList.add(subItem1);
        subItemList.add(subItem2);
        playSection.setSubItems(subItemList);

        subItem1.title = "跳转到主feeds播放";
        subItem1.subTitle = "";
        // The jump-to-main-feeds switch reads and writes KV_DEBUG_ENABLE_PLAY_JUMP_FEEDS.
        subItem1.checkStatus = DebugConfigKV.KV_DEBUG_ENABLE_PLAY_JUMP_FEEDS.get() ? CheckStatus.CHECKED : CheckStatus.UNCHECKED;
        subItem1.checkStyle = CheckStyle.SWITCH;
        subItem1.checkedChangeListener = (buttonView, isChecked) -> {
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
            DebugConfigKV.KV_DEBUG_ENABLE_PLAY_JUMP_FEEDS.put(isChecked);
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
        };
    }

    /**
     * The annotations tie this wrapper to the show call on android.app.Dialog and list package
     * prefixes to skip. It calls show, and on any Throwable it collects dialog details when
     * StabilityGuardConfig enables the window-token hook, then rethrows the same Throwable so the
     * caller still fails.
     */
    @HookCaller("show")
    @HookClass(scope = Scope.ALL_SELF, value = "android.app.Dialog")
    @Skip({"com.tencent.rfix+", "com.tencent.tinker+", "com.tencent.mobileqq.qfix+", "com.tencent.mobileqq.commonutils+"})
    public static void INVOKEVIRTUAL_com_tencent_submarine_ui_debug_DebugTestFragment_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_WindowTokenWeaver_show(AlertDialog alertDialog) {
        try {
            alertDialog.show();
        } catch (Throwable th) {
            if (StabilityGuardConfig.enableWindowTokenHook()) {
                WindowTokenInfoHandle.collectDialogExInfo("", alertDialog, th);
            }
            throw th;
        }
    }

    /**
     * Same behaviour as the AlertDialog overload, for CommonTipsDialog: report when enabled, then
     * rethrow the original Throwable.
     */
    @HookCaller("show")
    @HookClass(scope = Scope.ALL_SELF, value = "android.app.Dialog")
    @Skip({"com.tencent.rfix+", "com.tencent.tinker+", "com.tencent.mobileqq.qfix+", "com.tencent.mobileqq.commonutils+"})
    public static void INVOKEVIRTUAL_com_tencent_submarine_ui_debug_DebugTestFragment_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_WindowTokenWeaver_show(CommonTipsDialog commonTipsDialog) {
        try {
            commonTipsDialog.show();
        } catch (Throwable th) {
            if (StabilityGuardConfig.enableWindowTokenHook()) {
                WindowTokenInfoHandle.collectDialogExInfo("", commonTipsDialog, th);
            }
            throw th;
        }
    }

    /**
     * Wraps startActivity for a FragmentActivity: logs a debug line, and if the start throws an
     * Exception it hands it to SimpleTracer.throwOrTrace with the tag and method name instead of
     * letting it propagate here. Errors that are not Exceptions are not caught.
     */
    @HookCaller("startActivity")
    @HookClass(scope = Scope.ALL, value = "android.content.Context")
    @Skip({"com.tencent.submarine.aoputil.thread.ThreadHooker", "com.tencent.rfix+", "com.tencent.tinker+", "com.bytedance.pangle.activity+", "com.bytedance.sdk.openadsdk.stub.activity+", "com.tencent.mobileqq.qfix+", "com.tencent.mobileqq.commonutils+"})
    public static void INVOKEVIRTUAL_com_tencent_submarine_ui_debug_DebugTestFragment_com_tencent_submarine_aoputil_CommonWeaver_startActivity(FragmentActivity fragmentActivity, Intent intent) {
        // Logged on every call before the start is tried, so it appears even when the start then
        // fails.
        Log.d("CommonWeaver", "hookContext_startActivity  success");
        try {
            fragmentActivity.startActivity(intent);
        } catch (Exception e) {
            SimpleTracer.throwOrTrace("CommonWeaver", "startActivity", "", e);
        }
    }
}
