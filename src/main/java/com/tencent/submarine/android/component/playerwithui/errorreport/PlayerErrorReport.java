/*
 * Reports player errors that arrive through the player's live error info. Once
 * setPlayerStatusLiveDataGetter registers the observer, each non-null error becomes a quality
 * event. A non-zero code also raises a caught-exception report carrying the device QIMEI36 and
 * GUID, and asks the app proxy to upload the device log. release detaches the same observer before
 * the parent releases.
 */
package com.tencent.submarine.android.component.playerwithui.errorreport;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.tencent.feedback.eup.CrashReport;
import com.tencent.submarine.android.component.player.api.PlayerErrorInfo;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.android.component.playerwithui.controller.AbsPlayerIconController;
import com.tencent.submarine.basic.basicapi.net.NetworkUtil;
import com.tencent.submarine.basic.basicapi.utils.DeviceUtil;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.config.guid.GUIDManager;
import com.tencent.submarine.business.proxy.IApp;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.business.qualityreport.QualityReport;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放错误上报。
 */
public class PlayerErrorReport extends AbsPlayerIconController {

    private static final String TAG = "PlayerErrorReport";

    /**
     * Keys of the three-entry map that doPlayErrorReport sends as a quality event.
     */
    private static final String ERROR_CODE = "error_code";
    private static final String PLAYING_SOURCE = "playing_source";
    private static final String NETWORK_STATUS = "network_status";

    public PlayerErrorReport(@NonNull RichPlayer richPlayer) {
        super(richPlayer);
    }

    @Override
    public void release() {
        if (getLiveDataGetter() != null) {
            // Detaches the observer registered with observeForever; without this the live data
            // keeps calling into this controller after release.
            getLiveDataGetter().getLiveErrorInfo().removeObserver(onErrorInfo);
        }
        super.release();
    }

    @Override
    public void setPlayerStatusLiveDataGetter(@NonNull PlayerStatusLiveDataGetter liveDataGetter) {
        super.setPlayerStatusLiveDataGetter(liveDataGetter);
        // observeForever ignores lifecycles, so the observer stays attached until release removes
        // it.
        liveDataGetter.getLiveErrorInfo().observeForever(onErrorInfo);
    }

    /**
     * Kept as one stored instance because removeObserver needs the exact object passed to
     * observeForever, and a fresh method reference would not match it.
     */
    private final Observer<PlayerErrorInfo> onErrorInfo = this::onErrorInfo;

    protected void onErrorInfo(PlayerErrorInfo playerErrorInfo) {
        if (playerErrorInfo == null) {
            QQLiveLog.i(TAG, "onErrorInfo playerErrorInfo null");
            return;
        }

        int errorCode = playerErrorInfo.getWhat();
        // Code 0 skips the exception report and log upload but still falls through to the quality
        // event, so what 0 gives error_code "0".
        if (errorCode != 0) {
            String msg = "播放错误：" + errorCode;
            String qimei = DeviceUtil.getDeviceQIMEI36();
            String guid = GUIDManager.getInstance().getCurrentGUID();
            String errorInfo = playerErrorInfo.toString();

            Throwable catchThrowable = new Throwable(msg);
            // The Throwable only carries the message; the extra text puts qimei36, guid and the
            // error info's toString on separate lines.
            CrashReport.handleCatchException(Thread.currentThread(), catchThrowable, "qimei36 : " + qimei + "\n" + "guid : " + guid + "\n" + errorInfo + "\n", null);

            // 上传手机上的日志
            IApp app = ProxyContainer.get(IApp.class);
            if (app != null) {
                app.uploadLog("player error");
            }
        }
        // Runs for every non-null error, with the current network state given as text.
        doPlayErrorReport(errorCode, playerErrorInfo.getPlaySource(), NetworkUtil.getNetworkStateString());
    }

    protected void doPlayErrorReport(int errorCode, String playingSource, String networkStatus) {
        Map<String, String> map = new HashMap<>(3);

        map.put(ERROR_CODE, String.valueOf(errorCode));
        // A null or empty source is reported as "UNKNOWN"; the network status is stored as given.
        map.put(PLAYING_SOURCE, TextUtils.isEmpty(playingSource) ? "UNKNOWN" : playingSource);
        map.put(NETWORK_STATUS, networkStatus);

        QualityReport.reportQualityEvent("playing_error_report_android", map);
    }
}
