/*
 * Sends JCE requests through the IVBJCEService from the RAFT registry to the local BackendServer,
 * which is started before each test, and checks what comes back through the listeners. The send
 * helper waits on a latch and turns the asynchronous answer into an array of result code, payload
 * and listener. Watch records are uploaded and then listed, a request with an unknown or missing
 * command id fails with its error code, and an extended listener sees the response head.
 */
package com.tencent.qqlive.modules.vb.jce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.modules.vb.jce.export.IVBJCEExtendListener;
import com.tencent.qqlive.modules.vb.jce.export.IVBJCEListener;
import com.tencent.qqlive.modules.vb.jce.export.VBJCERequest;
import com.tencent.qqlive.modules.vb.jce.export.VBJCEResponse;
import com.tencent.qqlive.modules.vb.jce.service.IVBJCEService;
import com.tencent.qqlive.ona.protocol.jce.WatchRecordListV1Request;
import com.tencent.qqlive.ona.protocol.jce.WatchRecordListV1Response;
import com.tencent.qqlive.ona.protocol.jce.WatchRecordUploadV1Request;
import com.tencent.qqlive.ona.protocol.jce.WatchRecordUploadV1Response;
import com.tencent.qqlive.ona.protocol.jce.WatchRecordV1;
import com.tencent.raft.raftframework.RAFT;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** Network, JCE path: requests go through the JCE service, its packets and the transport to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JceRequestTest {
    @Before
    public void start() {
        BackendServer.start();
    }

    /** A request struct with no command of its own: its command id is given by hand and the backend knows none. */
    public static final class NoSuchCmdRequest extends JceStruct {
        @Override
        public void writeTo(JceOutputStream os) {
            // Writes one int field at tag 1 so the request body is not empty; no reply body is
            // ever read into this struct.
            os.write(1, 0);
        }

        @Override
        public void readFrom(JceInputStream is) {
        }
    }

    /**
     * Index 0 is 0 on success or the error code on failure, and index 1 is the response or the
     * throwable. Each call waits up to 10 seconds and fails the test if neither callback came.
     */
    private static <R extends JceStruct, T extends JceStruct> Object[] send(VBJCERequest<R> request) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Object[] result = new Object[2];
        // The service holds listeners weakly: the caller keeps its own until the answer is in.
        IVBJCEListener<R, T> listener = new IVBJCEListener<R, T>() {
            @Override
            public void onSuccess(int requestId, VBJCERequest<R> request, T response) {
                result[0] = 0;
                result[1] = response;
                done.countDown();
            }

            @Override
            public void onFailure(int requestId, int errorCode, VBJCERequest<R> request, Throwable throwable) {
                result[0] = errorCode;
                result[1] = throwable;
                done.countDown();
            }
        };
        RAFT.get(IVBJCEService.class).send(request, listener);
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        // The listener goes back in index 2, so it stays reachable for as long as the caller holds
        // the array.
        return new Object[] {result[0], result[1], listener};
    }

    @Test
    public void watchRecordsUploadedAreListedByTheBackend() throws Exception {
        WatchRecordUploadV1Request upload = new WatchRecordUploadV1Request();
        upload.uploadList = new ArrayList<>();
        upload.uploadList.add(new WatchRecordV1("r1", "", "c1", "v1", 30, 1000, "", "", "", 0, 2, 0, 30));
        upload.uploadList.add(new WatchRecordV1("r2", "", "c2", "v2", 75, 2000, "", "", "", 0, 2, 0, 75));
        Object[] uploaded = send(new VBJCERequest.Builder<WatchRecordUploadV1Request>().setRequest(upload).build());
        // The assertion message is the payload, so a failure reports its throwable.
        assertEquals(String.valueOf(uploaded[1]), 0, uploaded[0]);
        // The upload reply holds both uploaded records.
        assertEquals(2, ((WatchRecordUploadV1Response) uploaded[1]).recordList.size());

        Object[] listed = send(new VBJCERequest.Builder<WatchRecordListV1Request>()
                .setRequest(new WatchRecordListV1Request()).build());
        WatchRecordListV1Response list = (WatchRecordListV1Response) listed[1];
        // The record uploaded second, v2, is listed first, with the 75 it was uploaded with.
        assertEquals("v2", list.recordList.get(0).vid);
        assertEquals(75, list.recordList.get(0).videoTime);
        assertEquals("v1", list.recordList.get(1).vid);
        // The list carries the same data version that the upload reply gave.
        assertEquals(((WatchRecordUploadV1Response) uploaded[1]).dataVersion, list.dataVersion);
    }

    @Test
    public void unknownCommandAndMissingCommandFail() throws Exception {
        // 0x7001 is set by hand on a struct the backend has no handler for.
        Object[] unknown = send(new VBJCERequest.Builder<NoSuchCmdRequest>()
                .setRequest(new NoSuchCmdRequest()).setCmdId(0x7001).build());
        assertEquals(-404, unknown[0]);

        // Without a command id of its own a request cannot be sent.
        Object[] noCmd = send(new VBJCERequest.Builder<NoSuchCmdRequest>().setRequest(new NoSuchCmdRequest()).build());
        assertEquals(-864, noCmd[0]);
    }

    @Test
    public void extendListenerGetsTheResponseHead() throws Exception {
        // This test waits on its own latch instead of using send, because an extended listener
        // receives the whole VBJCEResponse.
        CountDownLatch done = new CountDownLatch(1);
        Object[] head = new Object[1];
        IVBJCEExtendListener<WatchRecordListV1Request, WatchRecordListV1Response> listener =
                new IVBJCEExtendListener<WatchRecordListV1Request, WatchRecordListV1Response>() {
                    @Override
                    public void onSuccess(VBJCERequest<WatchRecordListV1Request> request,
                            VBJCEResponse<WatchRecordListV1Response> response) {
                        head[0] = response.getResponseHead();
                        done.countDown();
                    }

                    @Override
                    public void onFailure(VBJCERequest<WatchRecordListV1Request> request,
                            VBJCEResponse<WatchRecordListV1Response> response) {
                        done.countDown();
                    }
                };
        RAFT.get(IVBJCEService.class).send(new VBJCERequest.Builder<WatchRecordListV1Request>()
                .setRequest(new WatchRecordListV1Request()).build(), listener);
        // Naming listener after the wait keeps it strongly referenced until the answer is in.
        assertTrue(done.await(10, TimeUnit.SECONDS) && listener != null);
        // The head is cast to the protocol's ResponseHead to read its command id.
        assertEquals(0xE101, ((com.tencent.qqlive.ona.protocol.jce.ResponseHead) head[0]).cmdId);
    }
}
