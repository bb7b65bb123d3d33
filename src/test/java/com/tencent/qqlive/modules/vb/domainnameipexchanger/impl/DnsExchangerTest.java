package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.qqlive.modules.vb.domainnameipexchanger.export.IPAddressList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** Network: the DNS exchanger resolves a host through the HTTP DNS of the backend stand-in and caches it. */
@RunWith(RobolectricTestRunner.class)
public class DnsExchangerTest {
    @Test
    public void hostResolvesOnceThenComesFromTheCache() {
        BackendServer.start();

        IPAddressList first = VBDnsManager.getInstance().getAddressByHost("video.example", 5000);
        assertEquals("127.0.0.1", first.getIPv4Address().get(0).getIp());
        assertEquals("::1", first.getIPv6Address().get(0).getIp());
        // Same instance, not just equal, so the second lookup came from the cache.
        assertSame(first, VBDnsManager.getInstance().getAddressByHost("video.example", 5000));

        // Both the empty label in "bad..name" and a blank host give null.
        assertNull(VBDnsManager.getInstance().getAddressByHost("bad..name", 5000));
        assertNull(VBDnsManager.getInstance().getAddressByHost(" ", 5000));
    }

    @Test
    public void appWithAStartedActivityIsInTheForeground() {
        VBDomainNameIPExchangerInnerInitTask.init(RuntimeEnvironment.getApplication(), null, null, null);
        Robolectric.buildActivity(Activity.class).setup();

        assertTrue(CommonLifeCycle.getInstance().isAppForeground());
    }
}
