/*
 * Converts between push-channel wire data and message beans. parsePushResponse walks a buffer of
 * binary frames, picks a message class for each frame by command code through makePushMsg, and
 * lets each message read its own body. parsePollingResponse turns a JSON polling reply into a
 * content message. In the other direction, makePushReq builds a request for a given request class
 * and stamps its command code; for the register request it fills in device, app and
 * notification-permission details from PushConfig, PushUtils and Build.
 */
package com.tencent.qqlive.module.push;

import android.content.Context;
import android.os.Build;

import com.tencent.qqlive.module.push.bean.BasePushMsg;
import com.tencent.qqlive.module.push.bean.BasePushReq;
import com.tencent.qqlive.module.push.bean.HeartBeatReq;
import com.tencent.qqlive.module.push.bean.HeartbeatMsg;
import com.tencent.qqlive.module.push.bean.OtherAppPushMsg;
import com.tencent.qqlive.module.push.bean.OtherAppPushReq;
import com.tencent.qqlive.module.push.bean.PushContentMsg;
import com.tencent.qqlive.module.push.bean.PushContentReq;
import com.tencent.qqlive.module.push.bean.RegisterJceMsg;
import com.tencent.qqlive.module.push.bean.RegisterJceReq;
import com.tencent.qqlive.module.push.bean.jce.PushRegisterRequest;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

class BeanUtils {

    private static final String TAG = "BeanUtils";

    /**
     * Each frame is the STX byte 2, then a 2-byte length, a 2-byte version, a 2-byte command and
     * an 8-byte sequence number, 15 header bytes in all. A body read by the message follows, then
     * the ETX byte 3. Parsing stops at a bad STX, an unknown command, a bad ETX, or once the
     * summed frame lengths reach readLen. An IOException, such as reading past readLen, is logged
     * and the messages gathered so far are still returned.
     */
    static List<BasePushMsg> parsePushResponse(byte[] rspData, int readLen) {

        DataInputStream dataInputStream = null;
        List<BasePushMsg> msgList = new ArrayList<>();
        try {
            // Only the first readLen bytes are visible, so a short read cannot be parsed past its
            // end.
            dataInputStream = new DataInputStream(new ByteArrayInputStream(rspData, 0, readLen));
            int offset = 0;
            while (true) {
                byte sTx = dataInputStream.readByte();
                // 包头标志 STX
                if (sTx != 2) {
                    break;
                }
                short length = dataInputStream.readShort();
                short version = dataInputStream.readShort();
                short command = dataInputStream.readShort();
                long seqNo = dataInputStream.readLong();
                PushLog.i(TAG, "parsePushResponse command: " + command);
                BasePushMsg pushMsg = makePushMsg(command);
                // For an unknown command this stays 0, so the ETX check below ends the loop;
                // nothing here skips that frame's body.
                byte eTx = 0;
                if (pushMsg != null) {
                    pushMsg.setSTX(sTx).setLength(length).setVersion(version).setCommand(command).setNewsSeq(seqNo);
                    pushMsg.parseData(dataInputStream);
                    eTx = dataInputStream.readByte();
                    pushMsg.setETX(eTx);
                    // A message is kept once its ETX byte has been read, even if that byte is
                    // wrong and ends the loop.
                    msgList.add(pushMsg);
                }
                // 包尾标志 ETX
                if (eTx != 3) {
                    break;
                }
                // offset sums the declared frame lengths, not the bytes consumed; for example,
                // readLen 60 with two frames each declaring 30 stops after the second frame.
                offset += length;
                if (offset >= readLen) {
                    break;
                }
            }
        } catch (IOException e) {
            PushLog.e(TAG, e);
        } finally {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return msgList;
    }

    /**
     * Expects JSON with code, seq, flag and msg. A missing code reads as -1 and a missing seq as
     * 0, so a message is built only for code 0 with a positive seq. A missing msg makes getString
     * throw, and that case, like malformed JSON, returns null.
     */
    static PushContentMsg parsePollingResponse(String response) {
        PushContentMsg pushContentMsg = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code", -1);
            int seqNo = jsonObject.optInt("seq", 0);
            if (code == 0 && seqNo > 0) {
                pushContentMsg = new PushContentMsg();
                // flag is narrowed to a byte, so values above 127 wrap around.
                pushContentMsg.setFlag((byte) jsonObject.optInt("flag", 0));
                pushContentMsg.setNewsSeq(seqNo);
                pushContentMsg.setMsgContent(jsonObject.getString("msg"));
            }
        } catch (Exception e) {
            PushLog.e(TAG, "parsePollingResponse error : " + e);
            pushContentMsg = null;
        }
        return pushContentMsg;
    }

    /**
     * Maps a frame's command code to an empty message bean; any other code returns null, which the
     * caller treats as the end of parsing.
     */
    private static BasePushMsg makePushMsg(int command) {
        BasePushMsg pushMsg = null;
        switch (command) {
            case 1793: {
                PushLog.d(TAG, "makePushMsg command MSG_COMMAND_JCE_PUSH");
                pushMsg = new RegisterJceMsg();
                break;
            }
            case 515: {
                PushLog.d(TAG, "makePushMsg command MSG_COMMAND_PUSH");
                pushMsg = new PushContentMsg();
                break;
            }
            case 1794: {
                PushLog.d(TAG, "makePushMsg command MSG_COMMAND_HEART");
                pushMsg = new HeartbeatMsg();
                break;
            }
            case 2049: {
                PushLog.d(TAG, "makePushMsg command MSG_COMMAND_OTHER_PUSH");
                pushMsg = new OtherAppPushMsg();
                break;
            }
        }
        return pushMsg;
    }

    /**
     * Writes the low 32 bits big-endian: 0x01020304 becomes {1, 2, 3, 4}, and any higher bits are
     * dropped.
     */
    private static byte[] writeUnsignedInt(long value) {
        byte[] out = new byte[4];
        out[0] = (byte) ((value & 0xFF000000L) >> 24);
        out[1] = (byte) ((value & 0xFF0000L) >> 16);
        out[2] = (byte) ((value & 0xFF00L) >> 8);
        out[3] = (byte) (value & 0xFFL);
        return out;
    }

    /**
     * Matches clazz by identity against four request classes and stamps each request with its
     * command code; any other class returns null. The register request reads device details
     * through context, and the heartbeat request reads its in-launch flag through context.
     */
    static BasePushReq makePushReq(Class clazz, Context context) {
        BasePushReq pushReq = null;
        if (clazz == RegisterJceReq.class) {
            PushRegisterRequest req = makePushRegisterRequest(context);
            pushReq = new RegisterJceReq(req);
            pushReq.setCommand((short) 1793);
        } else if (clazz == PushContentReq.class) {
            pushReq = new PushContentReq();
            pushReq.setCommand((short) 516);
        } else if (clazz == HeartBeatReq.class) {
            boolean inLaunch = PushUtils.isInLaunch(context);
            pushReq = new HeartBeatReq(inLaunch);
            pushReq.setCommand((short) 1794);
        } else if (clazz == OtherAppPushReq.class) {
            pushReq = new OtherAppPushReq();
            pushReq.setCommand((short) 2050);
        }
        return pushReq;
    }

    private static PushRegisterRequest makePushRegisterRequest(Context context) {
        PushRegisterRequest request = new PushRegisterRequest();
        request.guid = PushConfig.getDeviceId();
        try {
            // An encoding exception is swallowed, which leaves qq unassigned by this method.
            request.qq = new String(writeUnsignedInt(0), "UTF-8");
        } catch (Exception ignored) {

        }
        request.omgId = PushConfig.getOmgId();
        request.netState = String.valueOf(convertNetWorkType4PushRegParam(NetworkUtil.getNetWorkType(context)));
        request.bid = PushConfig.getAppId();
        request.appVer = PushUtils.formatAppVersion(PushUtils.getAppVersionName(context));

        request.pushOn = PushConfig.isAllowPush() ? "1" : "0";
        PushUtils.Result result = PushUtils.isAllowNotification(context);
        // systemPushOn is "1" only for retCode 1; every other return code reports "0".
        request.systemPushOn = (result.retCode == 1) ? "1" : "0";

        request.deviceInfoMap = new HashMap<>();
        request.deviceInfoMap.put("osver", Build.VERSION.RELEASE); // 系统版本
        request.deviceInfoMap.put("sdkver", Build.VERSION.SDK_INT + ""); // SDK版本
        // BRAND and MODEL are replaced with empty strings when null, so these map entries never
        // hold null.
        request.deviceInfoMap.put("firm", (Build.BRAND == null ? "" : Build.BRAND)); // 设备硬件商
        request.deviceInfoMap.put("model", (Build.MODEL == null ? "" : Build.MODEL)); // 设备型号

        // Queried a second time to report the raw retCode and message alongside the 1/0 flag set
        // above.
        result = PushUtils.isAllowNotification(context);
        request.deviceInfoMap.put("notification_code", String.valueOf(result.retCode)); // 系统通知权通知权开关(上报结果)
        request.deviceInfoMap.put("notification_message", (result.message == null ? "" : result.message));
        request.deviceInfoMap.put("launch_from", PushConfig.getLaunchFrom());
        // "1":允许 "0":禁止
        request.deviceInfoMap.put("topon", PushConfig.isAllowOperatePush() ? "1" : "0");
        return request;
    }

    /**
     * Any network type other than 2G, 3G-plus and Wi-Fi maps to 0.
     */
    private static int convertNetWorkType4PushRegParam(int networkType) {
        // 网络类型转换为注册协议中的netState取值
        int netState = 0;
        switch (networkType) {
            case NetworkUtil.NETWORKTYPE_2G:
                netState = 8;
                break;
            case NetworkUtil.NETWORKTYPE_3G_PLUS:
                netState = 4;
                break;
            case NetworkUtil.NETWORKTYPE_WIFI:
                netState = 2;
                break;
        }

        return netState;
    }
}
