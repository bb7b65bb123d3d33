/*
 * Builds a multipart upload body from a small temporary file with MiniGameHttpUtil and checks the
 * bytes its progress listener reports. The body is written twice: once into a throwaway buffer,
 * then into the buffer that is measured. The second buffer must hold the full content length, and
 * the last progress report must equal that length. So the count must start again for the second
 * write instead of carrying on from the first, which would report double.
 */
package com.tencent.submarine.business.minigame;

import static org.junit.Assert.assertEquals;

import com.tencent.qqmini.sdk.launcher.core.proxy.UploaderProxy;
import com.tencent.submarine.business.minigame.network.MiniGameHttpUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A game's upload: the multipart body reports its progress as it is written.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniGameUploadTest {
    /**
     * JUnit creates the folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void bodyWrittenAgainGoesWholeToTheNewSink() throws Exception {
        File file = folder.newFile("score.txt");
        // Thirteen bytes of UTF-8 content; the body's length also includes the multipart boundary
        // and part headers.
        Files.write(file.toPath(), "high score 42".getBytes(StandardCharsets.UTF_8));
        // One slot, so the listener can write the latest count.
        long[] written = {0};
        RequestBody body = MiniGameHttpUtil.buildMultiPartBody("text/plain", null, "file", file.getPath(),
                new UploaderProxy.UploadListener() {
                    @Override
                    public void onUploadProgress(float progress, long bytesWritten, long contentLength) {
                        // Only the latest report is kept, so after the second write written[0]
                        // holds where that write ended.
                        written[0] = bytesWritten;
                    }

                    @Override
                    public void onUploadHeadersReceived(int code, Map<String, List<String>> headers) {
                    }

                    @Override
                    public void onUploadSucceed(int code, byte[] body, Map<String, List<String>> headers) {
                    }

                    @Override
                    public void onUploadFailed(int code, String message) {
                    }
                });
        // Written once before the request's own write, as a retry or a logging step does.
        body.writeTo(new Buffer());
        Buffer sent = new Buffer();
        body.writeTo(sent);
        // contentLength covers boundaries, headers and file bytes; the second buffer must contain
        // all of them.
        assertEquals(body.contentLength(), sent.size());
        // After a full second write the progress count must equal the body length, neither less
        // nor doubled.
        assertEquals(body.contentLength(), written[0]);
    }
}
