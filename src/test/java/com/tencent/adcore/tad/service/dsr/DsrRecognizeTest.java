/*
 * Checks voice-ad recognition end to end against the backend server started in setUp. The listener
 * turns results and errors into strings in events, recognize sends one clip with a given token and
 * waits for the next event, and the test compares the whole sequence. A refused token must give
 * its error code and leave the manager unauthorised.
 */
package com.tencent.adcore.tad.service.dsr;

import static org.junit.Assert.assertEquals;

import com.tencent.adcore.tad.request.DsrRequest;
import com.tencent.adcore.utility.AudioRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.backend.BackendServer;

/**
 * Voice-ad recognition: a recorded clip is posted with the access token and its result comes
 * back; a token the service refuses gives a recognition error with the service's code, and with
 * no app credentials set no new token is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class DsrRecognizeTest {
    /**
     * A thread-safe list, since callbacks may add events from another thread while the test polls
     * its size.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        BackendServer.start();
        DsrManager.getInstance().setListener(new DsrCallback() {
            public void onAuthResult(boolean success) {
                events.add("auth " + success);
            }

            public void onVolumeChanged(double db) {
            }

            public void onRecordTimeout() {
            }

            public void onRecordError(String code, String message) {
            }

            public void onRecordFinished(AudioRecorder.RecordConfig config, byte[] recordFile) {
            }

            public void onRecognizeSuccess(ArrayList<DsrRequest.DsrResult> results) {
                events.add("result " + results);
            }

            public void onRecognizeError(String code, String message) {
                events.add("error " + code);
            }
        });
    }

    private void recognize(String token) throws InterruptedException {
        DsrManager.getInstance().updateAccessToken(token);
        AudioRecorder.RecordConfig config = new AudioRecorder.RecordConfig();
        config.sampleRate = 8000;
        DsrManager.getInstance().startRecognize(config, new byte[640]);
        // Polls every 50 ms, at most 100 times (about 5 s), until one more event arrives; on
        // timeout it returns quietly and leaves the assertions to fail.
        int before = events.size();
        for (int i = 0; i < 100 && events.size() == before; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void clipIsRecognizedWithValidTokenOnly() throws Exception {
        recognize("tok_app");
        recognize("expired");
        // Order matters: the valid token's result must come first, then the refused token's error.
        assertEquals(List.of("result [640 audio bytes]", "error 40001"), events);
        assertEquals(false, DsrManager.getInstance().isAuthored());
    }
}
