package com.tencent.qqlive.modules.vb.jce.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.qqlive.modules.vb.jce.export.VBJCERequest;
import com.tencent.qqlive.modules.vb.netstate.impl.VBNetStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Network: the JCE request head says the network the net-state module sees (JCEServiceInitTask), as it changes. */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox: the net state manager is a process singleton, bound to the first Application it saw; here the
// app's launch tasks bind it, and the JCE module to it, for this test's Application.
@Config(instrumentedPackages = "com.tencent.qqlive.modules.vb.jce")
public class JceHeadNetworkTest {
    private static int headNetwork() {
        VBJCEHeaderPackage headerPackage = new VBJCEHeaderPackage("test");
        headerPackage.packageRequestHead(1, new byte[0], new VBJCERequest<>());
        return headerPackage.getRequestHead().networkType;
    }

    @Test
    public void headFollowsTheNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager scm = shadowOf(cm);
        VBNetStateManager.getInstance().startListen();

        scm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : scm.getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        assertEquals(VBJCENetworkState.NETWORK_STATE_4G.getValue(), headNetwork());

        scm.setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : scm.getNetworkCallbacks()) {
            callback.onLost(cm.getActiveNetwork());
        }
        assertEquals(VBJCENetworkState.NETWORK_STATE_DISCONNECT.getValue(), headNetwork());
        VBNetStateManager.getInstance().stopListen();
    }
}
