// Stand-in for the teen-guardian SDK module's service (not served): keeps the mode (in the app's
// preferences, so it outlasts a restart), tells the registered listeners when it changes, and sends
// the mode-switch request through the app's own TeenGuardianModeSwitchRequest (to the backend
// stand-in). At start and on each refresh it loads the user's config through the app's own
// TeenGuardianConfigRequest and takes the mode it answers, unless the mode was switched here since
// it asked. The app's TeenGuardianManager registers it
// with the service registry.
package com.tencent.qqlive.modules.vb.teenguardian.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.TeenGuardianConfigRequest;

import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.TeenGuardianModeSwitchRequest;
import com.tencent.qqlive.modules.vb.teenguardian.export.ITeenGuardianConfigListener;
import com.tencent.qqlive.modules.vb.teenguardian.export.ITeenGuardianListener;
import com.tencent.qqlive.modules.vb.teenguardian.export.ITeenGuardianModeSwitchListener;
import com.tencent.qqlive.protocol.pb.submarine.GetSubmarineTeenConfigRequest;
import com.tencent.qqlive.protocol.pb.submarine.GetSubmarineTeenConfigResponse;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenConfigOperation;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenLoadMode;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenPassword;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class VBTeenGuardianService implements IVBTeenGuardianService {
    private static final String PREFS = "vb_teen_guardian";
    private static final String KEY_OPEN = "teen_mode_open";

    private final List<ITeenGuardianListener> listeners = new CopyOnWriteArrayList<>();
    private final SharedPreferences prefs;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TeenGuardianModeSwitchRequest switchRequest;
    /**
     * Local mode switches so far, in this process (all instances share the preferences): a config
     * answer to a request sent before a later switch is stale, and its mode is not taken.
     */
    private static final AtomicInteger switches = new AtomicInteger();

    private IVBPBListener<GetSubmarineTeenConfigRequest, GetSubmarineTeenConfigResponse> configListener(int sentAt) {
        return new IVBPBListener<GetSubmarineTeenConfigRequest, GetSubmarineTeenConfigResponse>() {
            @Override
            public void onSuccess(int requestId, GetSubmarineTeenConfigRequest request,
                    GetSubmarineTeenConfigResponse response) {
                main.post(() -> takeConfig(request.load_mode, response, sentAt == switches.get()));
            }

            @Override
            public void onFailure(int requestId, int errorCode, GetSubmarineTeenConfigRequest request,
                    GetSubmarineTeenConfigResponse response, Throwable throwable) {
            }
        };
    }

    public VBTeenGuardianService(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        loadConfig(SubmarineTeenLoadMode.SUBMARINE_TEEN_LOAD_MODE_LAUNCH);
    }

    private void loadConfig(SubmarineTeenLoadMode loadMode) {
        TeenGuardianConfigRequest request = new TeenGuardianConfigRequest(configListener(switches.get()));
        request.setLoadMode(loadMode);
        request.sendRequest();
    }

    /** Takes the mode a current config answers (a change tells the listeners); a refresh then tells them it is done. */
    private void takeConfig(SubmarineTeenLoadMode loadMode, GetSubmarineTeenConfigResponse response, boolean current) {
        if (current && (response.teen_status == SubmarineTeenStatus.SUBMARINE_TEEN_STATUS_ON
                || response.teen_status == SubmarineTeenStatus.SUBMARINE_TEEN_STATUS_OFF)) {
            boolean open = response.teen_status == SubmarineTeenStatus.SUBMARINE_TEEN_STATUS_ON;
            if (open != isTeenModeOpen()) {
                switchMode(open, null);
            }
        }
        if (loadMode == SubmarineTeenLoadMode.SUBMARINE_TEEN_LOAD_MODE_REFRESH) {
            for (ITeenGuardianListener listener : listeners) {
                if (listener instanceof ITeenGuardianConfigListener) {
                    ((ITeenGuardianConfigListener) listener).onTeenGuardianConfigRefresh();
                }
            }
        }
    }

    @Override
    public void registerTeenGuardianListener(ITeenGuardianListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterTeenGuardianListener(ITeenGuardianListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean isTeenModeOpen() {
        return prefs.getBoolean(KEY_OPEN, false);
    }

    @Override
    public void switchMode(boolean open, ITeenGuardianListener callback) {
        switches.incrementAndGet();
        prefs.edit().putBoolean(KEY_OPEN, open).apply();
        for (ITeenGuardianListener listener : listeners) {
            notifySwitch(listener, open);
        }
        if (callback != null && !listeners.contains(callback)) {
            notifySwitch(callback, open);
        }
    }

    private static void notifySwitch(ITeenGuardianListener listener, boolean open) {
        if (listener instanceof ITeenGuardianModeSwitchListener) {
            ((ITeenGuardianModeSwitchListener) listener).onTeenGuardianModeSwitch(open);
        }
        if (listener instanceof ITeenGuardianConfigListener) {
            ((ITeenGuardianConfigListener) listener).onTeenGuardianConfigChange();
        }
    }

    @Override
    public void refreshConfigData() {
        loadConfig(SubmarineTeenLoadMode.SUBMARINE_TEEN_LOAD_MODE_REFRESH);
    }

    @Override
    public void createModeSwitchRequest(TeenGuardianModeSwitchRequest.ITeenModeSwitchRequestListener listener) {
        switchRequest = new TeenGuardianModeSwitchRequest(listener);
    }

    @Override
    public void sendSwitchModeRequest(SubmarineTeenPassword password, SubmarineTeenConfigOperation operation) {
        if (switchRequest != null) {
            switchRequest.sendSwitchModeRequest(password, operation);
        }
    }
}
