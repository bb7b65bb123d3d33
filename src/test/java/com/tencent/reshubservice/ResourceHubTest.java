/*
 * Checks the registered IResHubService end to end against BackendServer. SdkKinds.setResource puts
 * a resource on the server at a given version. load() then asks for the latest version and blocks
 * on a latch until the callback fires, and the test inspects the unpacked files and the hub's
 * local record. tearDown clears the BackendServer.SETTING system property so that a setting made
 * in one test does not carry into the next.
 */
package com.tencent.reshubservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.rdelivery.reshub.api.IRes;
import com.tencent.rdelivery.reshub.api.IResStatusCallback;
import com.tencent.raft.raftframework.RAFT;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.backend.BackendServer;
import standin.backend.SdkKinds;

/**
 * Resource hub (the registered IResHubService): a resource's latest version is fetched from the server, downloaded, checked and
 * unzipped, and is then the local latest version.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceHubTest {
    @Before
    public void setUp() {
        // The hub was started by the app's start (ResHubStartTask); its fetches go to the backend stand-in.
        BackendServer.start();
    }

    @After
    public void tearDown() {
        System.clearProperty(BackendServer.SETTING);
    }

    @Test
    public void fetchesAndUnzipsTheLatestVersion() throws Exception {
        assertTrue(ResHubInitialize.INSTANCE.hasInitialized());
        SdkKinds.setResource("H5_offline_cache", 5);
        // Version 5 must come back, and its folder must hold an unpacked index.html whose content
        // names the resource and its version.
        Result result = load("H5_offline_cache");
        assertTrue(result.message, result.success);
        assertEquals(5, result.res.getVersion());
        File index = new File(result.res.getLocalPath(), "index.html");
        assertEquals("<html><body>H5_offline_cache v5</body></html>",
                new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));

        // The local lookup then returns the same version and path, so the download was recorded as
        // well as unpacked.
        IRes local = RAFT.get(IResHubService.class).getLocalLatestResource("H5_offline_cache");
        assertEquals(5, local.getVersion());
        assertEquals(result.res.getLocalPath(), local.getLocalPath());
    }

    @Test
    public void unknownResourceFailsAndLeavesNothingLocal() throws Exception {
        Result result = load("no_such_res");
        assertFalse(result.success);
        // The server's 404 comes through as the callback's error code.
        assertEquals(404, result.code);
        // A failed fetch leaves no local record.
        assertNull(RAFT.get(IResHubService.class).getLocalLatestResource("no_such_res"));
    }

    private Result load(String resId) throws Exception {
        Result result = new Result();
        // The callback may arrive on another thread; the latch makes load wait up to 10 s, and the
        // assert fails the test on a timeout.
        CountDownLatch done = new CountDownLatch(1);
        RAFT.get(IResHubService.class).loadLatestResource(resId, new IResStatusCallback() {
            @Override
            public void onComplete(boolean isSuccess, IRes res, int errorCode, String errorMessage) {
                // The fields are written before countDown, so the test thread sees them once await
                // returns.
                result.success = isSuccess;
                result.res = res;
                result.code = errorCode;
                result.message = errorMessage;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    /**
     * Holds the callback's four values for the test thread.
     */
    private static final class Result {
        boolean success;
        IRes res;
        int code;
        String message;
    }
}
