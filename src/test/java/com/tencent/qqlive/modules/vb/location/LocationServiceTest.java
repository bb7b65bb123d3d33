/*
 * Takes the location service from the RAFT registry, turns on main-process mode and auto refresh,
 * asks for a refresh and then registers a callback. It checks that the service refuses the
 * registration and reports no position.
 */
package com.tencent.qqlive.modules.vb.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.tencent.qqlive.modules.vb.location.export.IVBLocationCallBack;
import com.tencent.qqlive.modules.vb.location.export.VBLocationInfo;
import com.tencent.qqlive.modules.vb.location.service.IVBLocationService;
import com.tencent.raft.raftframework.RAFT;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Location: the location service from the registry is switched off and says so to its callers. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    @Test
    public void disabledServiceReportsFailureAndNoPosition() {
        IVBLocationService service = RAFT.get(IVBLocationService.class);
        service.setMainProcess(true);
        service.setAutoRefreshLocation(true);
        service.refreshLocationInfo();
        List<String> results = new ArrayList<>();
        boolean registered = service.registerCallBack(new IVBLocationCallBack() {
            @Override
            public void onLocationInfoUpdated(VBLocationInfo locationInfo) {
                results.add("updated");
            }

            @Override
            public void onLocationInfoUpdateFailed(int errorCode, String errorMsg) {
                results.add(errorCode + " " + errorMsg);
            }
        });
        // The failure callback ran inside registerCallBack, before that call returned false:
        // results already holds error 6 with its message, and onLocationInfoUpdated never ran.
        assertFalse(registered);
        assertEquals(List.of("6 Location service is disable"), results);
        assertNull(service.getLocationInfo());
    }
}
