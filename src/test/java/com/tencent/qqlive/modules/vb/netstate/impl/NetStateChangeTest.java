/*
 * Drives Robolectric's shadow connectivity manager through Wi-Fi, mobile LTE and no network, and
 * hands each change to the network callbacks that VBNetStateManager registered. It records what
 * its listener hears. Each change is kept as the net type, with ' switch' added when the manager
 * flags a network switch. A second test sets a SIM operator code and reads the operator type back.
 */
package com.tencent.qqlive.modules.vb.netstate.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.qqlive.modules.vb.netstate.export.IVBNetStateListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Network: a change of the active network reaches the net-state listeners with its type. */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox: the net state manager is a process singleton, bound to the first Application it
// saw; here the app's launch task binds it to this test's Application.
@Config(instrumentedPackages = "com.tencent.qqlive.modules.vb.netstate")
public class NetStateChangeTest {
    /**
     * Only onNetStateChange appends here; the SIM callbacks do nothing.
     */
    private final List<String> mChanges = new ArrayList<>();
    private final IVBNetStateListener mListener = new IVBNetStateListener() {
        @Override
        public void onActiveSimChanged() {
        }

        @Override
        public void onActiveSimStateChanged(int simState) {
        }

        @Override
        public void onNetStateChange(int netType, boolean isValidated, boolean networkSwitch) {
            mChanges.add(netType + (networkSwitch ? " switch" : ""));
        }
    };

    /**
     * A negative type means no network at all, so the active network info becomes null.
     */
    private static void network(ShadowConnectivityManager scm, int type, int subtype) {
        scm.setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void wifiToMobileToNoneReachesListeners() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager scm = shadowOf(cm);
        // Wi-Fi is set before startListen, so the manager starts on it and reports type 1 without
        // any callback.
        network(scm, ConnectivityManager.TYPE_WIFI, 0);

        VBNetStateManager manager = VBNetStateManager.getInstance();
        manager.registerNetStateListener(mListener);
        manager.startListen();
        assertEquals(1, manager.getActiveNetType());
        // startListen registered at least one network callback, and the steps below call those
        // callbacks by hand.
        assertTrue(scm.getNetworkCallbacks().size() > 0);

        network(scm, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        for (ConnectivityManager.NetworkCallback callback : scm.getNetworkCallbacks()) {
            // Each registered callback is told by hand that the new network is available.
            callback.onAvailable(cm.getActiveNetwork());
        }
        network(scm, -1, 0);
        for (ConnectivityManager.NetworkCallback callback : scm.getNetworkCallbacks()) {
            callback.onLost(cm.getActiveNetwork());
        }
        // The same network again is no change.
        manager.updateNetState(false);

        // Traced: mobile LTE gives type 4 and no network gives type 0, each flagged as a switch;
        // the starting Wi-Fi gave no event, and the repeated update added none.
        assertEquals(List.of("4 switch", "0 switch"), mChanges);
        manager.stopListen();
    }

    @Test
    public void simOperatorGivesOperatorType() {
        Application app = RuntimeEnvironment.getApplication();
        // The operator code set on the shadow telephony manager is what
        // getActiveMobileNetOperatorType maps to an operator type.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        assertEquals(VBNetTypeHelper.OPERATOR_CHINA_MOBILE, VBNetStateManager.getInstance().getActiveMobileNetOperatorType());
    }
}
