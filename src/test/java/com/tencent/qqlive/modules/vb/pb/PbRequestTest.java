/*
 * Sends protobuf requests through the pb path to the local BackendServer, which is started before
 * each test, and waits up to 10 seconds on a latch for each answer. Teen-mode switches go through
 * TeenGuardianModeSwitchRequest. A network failure is forced by pointing the backend setting at a
 * closed port, then counted in the report logs. Direct calls on IVBPBService check the error codes
 * for an unknown interface and for a request class that has no interface.
 */
package com.tencent.qqlive.modules.vb.pb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.pb.impl.VBPBSender;
import com.tencent.qqlive.modules.vb.pb.service.IVBPBService;
import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.TeenGuardianModeSwitchRequest;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenConfigOperation;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenConfigSwitchResponse;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenPassword;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenStatus;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenUserTypeRequest;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenUserTypeResponse;
import com.tencent.raft.raftframework.RAFT;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.backend.BackendServer;

/** Network, pb path: a request goes through the pb service and the transport to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PbRequestTest {
    @Before
    public void startBackend() {
        BackendServer.start();
    }

    /**
     * Index 0 is the error code and index 1 the response, whatever the outcome.
     */
    private static Object[] switchMode(String password, SubmarineTeenConfigOperation operation) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Object[] result = new Object[2];
        new TeenGuardianModeSwitchRequest((errCode, response) -> {
            result[0] = errCode;
            result[1] = response;
            done.countDown();
        }).sendSwitchModeRequest(new SubmarineTeenPassword(password, null), operation);
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void teenModeSwitchIsAnsweredByTheBackend() throws Exception {
        Object[] set = switchMode("e10adc39", SubmarineTeenConfigOperation.SUBMARINE_TEEN_CONFIG_OPERATION_SET);
        // SET with a password turns teen mode on.
        assertEquals(0, set[0]);
        assertEquals(SubmarineTeenStatus.SUBMARINE_TEEN_STATUS_ON, ((SubmarineTeenConfigSwitchResponse) set[1]).teen_status);

        Object[] off = switchMode("e10adc39", SubmarineTeenConfigOperation.SUBMARINE_TEEN_CONFIG_OPERATION_SWITCH_OFF);
        assertEquals(SubmarineTeenStatus.SUBMARINE_TEEN_STATUS_OFF, ((SubmarineTeenConfigSwitchResponse) off[1]).teen_status);

        // An empty password still gets a response: the backend gives its reason in err_msg, and
        // the error code is not checked.
        Object[] empty = switchMode("", SubmarineTeenConfigOperation.SUBMARINE_TEEN_CONFIG_OPERATION_SWITCH_OFF);
        assertEquals("password missing", ((SubmarineTeenConfigSwitchResponse) empty[1]).err_msg);
    }

    /** A request that fails on the network is sent again as the app's retry rule says (PBServiceInitTask): 3 times. */
    @Test
    public void aNetworkFailureIsRetriedByTheAppsRule() throws Exception {
        int port;
        // Binds a free local port and closes it at once, so the port number is known but nothing
        // listens there and each connection attempt fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // The old setting is kept so the finally block can restore it for later tests.
        String backend = System.getProperty(BackendServer.SETTING);
        System.setProperty(BackendServer.SETTING, "http://127.0.0.1:" + port);
        try {
            Object[] result = switchMode("e10adc39", SubmarineTeenConfigOperation.SUBMARINE_TEEN_CONFIG_OPERATION_SWITCH_OFF);
            // The failure code is the sender's network error, not an answer from the backend.
            assertEquals(VBPBSender.ERROR_CODE_NETWORK, result[0]);
        } finally {
            System.setProperty(BackendServer.SETTING, backend);
        }
        // Counts the BeaconReport log lines for this interface that carry error_code=-821, one for
        // each attempt.
        long sent = ShadowLog.getLogsForTag("BeaconReport").stream().filter(item -> item.msg.contains("pb_request_report")
                && item.msg.contains("SubmarineTeenConfigSwitch") && item.msg.contains("error_code=-821")).count();
        // 4 is the first attempt plus the 3 retries of the app's rule.
        assertEquals(4, sent);
    }

    @Test
    public void unknownKindAndMissingParserFail() throws Exception {
        IVBPBService service = RAFT.get(IVBPBService.class);
        Map<Class<? extends Message>, ProtoAdapter<? extends Message>> parse = new HashMap<>();
        parse.put(SubmarineTeenUserTypeRequest.class, SubmarineTeenUserTypeResponse.ADAPTER);
        // Registers a response parser for the user type request only; the second send uses a class
        // that has none.
        service.init(parse);

        int[] codes = new int[2];
        // There are two sends, so the latch opens only when both have answered.
        CountDownLatch done = new CountDownLatch(2);
        IVBPBListener<SubmarineTeenUserTypeRequest, SubmarineTeenUserTypeResponse> listener0 = new IVBPBListener<SubmarineTeenUserTypeRequest, SubmarineTeenUserTypeResponse>() {
            @Override
            public void onSuccess(int requestId, SubmarineTeenUserTypeRequest request, SubmarineTeenUserTypeResponse response) {
                done.countDown();
            }

            @Override
            public void onFailure(int requestId, int errorCode, SubmarineTeenUserTypeRequest request,
                    SubmarineTeenUserTypeResponse response, Throwable throwable) {
                codes[0] = errorCode;
                assertNull(response);
                done.countDown();
            }
        };
        // The service and path names match nothing on the backend.
        service.send(new SubmarineTeenUserTypeRequest.Builder().build(), "trpc.none.None", "/trpc.none.None/Nothing",
                null, listener0);
        // A request class without an interface of its own cannot be sent.
        service.send(new SubmarineTeenConfigSwitchResponse.Builder().build(), new IVBPBListener<Message, Message>() {
            @Override
            public void onSuccess(int requestId, Message request, Message response) {
                done.countDown();
            }

            @Override
            public void onFailure(int requestId, int errorCode, Message request, Message response, Throwable throwable) {
                codes[1] = errorCode;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(404, codes[0]);
        assertEquals(-1, codes[1]);
    }
}
