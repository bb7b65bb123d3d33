/*
 * Routes pass-through push messages, given as JSON text, to processors registered per msgType.
 * addTunnelProcessor fills a static SparseArray. process reads msgType from the body, picks the
 * matching processor, builds a VBTunnelData through parseTunnelData using that processor's data
 * class, and then calls the processor. parseTunnelData fills type, id, time, channel, the typed
 * data and a report map, each from a lenient parser that falls back to a default instead of
 * failing. Malformed JSON makes parseTunnelData return null.
 */
package com.tencent.qqlive.modules.vb.push.impl;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.tencent.qqlive.modules.vb.push.export.IVBTunnelDataProcessor;
import com.tencent.qqlive.modules.vb.push.export.VBTunnelData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理透传消息
 */
class VBTunnelDataMsgHelper {

    private static final String TAG = "VBTunnelDataMsgHelper";

    /**
     * 透传消息字段名 ----->start
     */
    private static final String TUNNEL_EKY_DATA = "data";
    private static final String TUNNEL_EKY_REPORTDATA = "reportData";
    private static final String TUNNEL_EKY_MSGTYPE = "msgType";
    private static final String TUNNEL_EKY_MSGID = "msgId";
    private static final String TUNNEL_EKY_TIME = "time";
    /**
     * ------->end
     */

    private static Gson gson = new Gson();

    /**
     * Keyed by msgType. A later put with the same key replaces the earlier processor.
     */
    private static SparseArray<IVBTunnelDataProcessor<?>> dataMsgProcessorMap = new SparseArray<>();

    /**
     * 添加透传消息处理器
     *
     * @param msgType             consumer msg type
     * @param tunnelDataProcessor consumer processer
     */
    public static void addTunnelProcessor(int msgType, IVBTunnelDataProcessor<?> tunnelDataProcessor) {
        dataMsgProcessorMap.put(msgType, tunnelDataProcessor);
    }

    /**
     * 处理透传消息
     *
     * @param pushChannel pushChannel
     * @param messageBody messageBody
     */
    public static void process(int pushChannel, String messageBody) {

        // A null body is logged and dropped before any parsing.
        if (messageBody == null) {
            VBPushLog.w(TAG, " process channel : " + pushChannel + " content is null ");
            return;
        }
        VBPushLog.i(TAG, " process channel : " + pushChannel + " content : \n" + messageBody);

        try {
            JSONObject contentJson = new JSONObject(messageBody);
            // An absent msgType falls back to 0 for the lookup, while parseMsgType yields -1 for
            // the same body. So a processor registered under 0 receives data whose msgType is -1.
            int msgType = 0;
            if (contentJson.has(TUNNEL_EKY_MSGTYPE)) {
                // getInt also accepts a numeric string, so {"msgType":"5"} selects the processor
                // for 5. A non-numeric value throws JSONException, which is caught below.
                msgType = contentJson.getInt(TUNNEL_EKY_MSGTYPE);
            }
            IVBTunnelDataProcessor tunnelDataProcessor = dataMsgProcessorMap.get(msgType);
            if (tunnelDataProcessor == null) {
                VBPushLog.e(TAG, "process msgType " + msgType + " Processor is null !!");
                return;
            }

            // The body is parsed again here to build the full object. The processor's getDataClass
            // decides how the data field is decoded.
            VBTunnelData vbTunnelData = parseTunnelData(pushChannel, messageBody, tunnelDataProcessor.getDataClass());
            if (vbTunnelData != null) {
                tunnelDataProcessor.process(vbTunnelData);
            } else {
                VBPushLog.e(TAG, "parseTunnelData is null ");
            }
        } catch (JSONException e1) {
            // Only JSON errors are caught here. Exceptions thrown by the processor itself
            // propagate to the caller.
            e1.printStackTrace();
            VBPushLog.e(TAG, "process JSONException " + e1.getLocalizedMessage());
        }
    }

    /**
     * 跳过Body（Data）的透传消息Data类型的解析
     *
     * @param pushChannel   pushChannel
     * @param messageBody   messageBody
     * @return VBTunnelData
     */
    public static VBTunnelData parseTunnelDataSkipBody(int pushChannel, String messageBody) {
        // A null dataClass makes parseMsgData return null, so the result has every field except
        // data.
        return parseTunnelData(pushChannel, messageBody, null);
    }

    /**
     * 解析透传消息
     *
     * @param pushChannel   pushChannel
     * @param messageBody   messageBody
     * @return VBTunnelData
     */
    public static VBTunnelData parseTunnelData(int pushChannel, String messageBody, Class dataClass) {
        if (messageBody == null) {
            VBPushLog.w(TAG, " parseTunnelData channel : " + pushChannel + " content is null ");
            return null;
        }
        VBPushLog.i(TAG, " parseTunnelData channel : " + pushChannel + " content : \n" + messageBody);

        VBTunnelData vbTunnelData = null;
        try {
            JSONObject jsonObject = new JSONObject(messageBody);

            // Each helper falls back to -1, "" or 0 for a missing or unusable field, so one bad
            // field does not discard the whole message.
            int msgType = parseMsgType(jsonObject);
            String msgID = parseMsgId(jsonObject);
            long msgTime = parseMsgTime(jsonObject);

            vbTunnelData = new VBTunnelData();
            vbTunnelData.setMsgId(msgID);
            vbTunnelData.setMsgType(msgType);
            vbTunnelData.setTime(msgTime);
            vbTunnelData.setPushChannel(pushChannel);
            // Data and report map are filled last, and both helpers swallow their own errors and
            // return null.
            vbTunnelData.setData(parseMsgData(jsonObject, dataClass));
            vbTunnelData.setReportData(parseMsgReportData(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return vbTunnelData;
    }

    /**
     * parse msg type
     *
     * @param jsonObject jsonObject
     * @return msg type
     * @throws JSONException
     */
    private static int parseMsgType(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(TUNNEL_EKY_MSGTYPE)) {
            Object object = jsonObject.get(TUNNEL_EKY_MSGTYPE);
            // An Integer value, or a numeric string such as "7", yields that number. Any other
            // type, or a string that fails to parse, yields -1.
            if (object instanceof Integer) {
                return (Integer) object;
            } else if (object instanceof String) {
                try {
                    return Integer.parseInt((String) object);
                } catch (Exception e) {
                    VBPushLog.e(TAG, e.getMessage());
                }
            }
        }

        return -1;
    }

    /**
     * parse msg id
     *
     * @param jsonObject jsonObject
     * @return msg id
     * @throws JSONException
     */
    private static String parseMsgId(JSONObject jsonObject) throws JSONException {
        // Only a JSON string counts, so {"msgId":123} yields "" because its value is a number.
        if (jsonObject.has(TUNNEL_EKY_MSGID) && jsonObject.get(TUNNEL_EKY_MSGID) instanceof String) {
            return jsonObject.getString(TUNNEL_EKY_MSGID);
        }

        return "";
    }

    /**
     * parse msg time
     *
     * @param jsonObject jsonObject
     * @return msg time
     * @throws JSONException
     */
    private static long parseMsgTime(JSONObject jsonObject) throws JSONException {
        // Accepts a Long, an Integer or a numeric string, so "12345" becomes 12345; anything else yields 0.
        if (jsonObject.has(TUNNEL_EKY_TIME)) {
            Object object = jsonObject.get(TUNNEL_EKY_TIME);
            if (object instanceof Long || object instanceof Integer) {
                return ((Number) object).longValue();

            } else if (object instanceof String) {
                try {
                    return Long.parseLong((String) object);
                } catch (Exception e) {
                    VBPushLog.e(TAG, e.getMessage());
                }
            }
        }
        return 0;
    }

    private static Object parseMsgData(JSONObject jsonObject, Class dataClass) throws JSONException {
        try {
            // Decoding happens only when both the data key and a class are present. The value is
            // turned back into text first, and Gson maps that text onto dataClass. With
            // String.class the text is returned as is, so {"data":{"a":1}} gives "{\"a\":1}".
            if (jsonObject.has(TUNNEL_EKY_DATA) && dataClass != null) {
                Object dataObject = jsonObject.get(TUNNEL_EKY_DATA);
                String dataString = dataObject != null ? dataObject.toString() : "";
                if(dataClass == String.class) {
                    return dataString;
                }
                return gson.fromJson(dataString,dataClass);
            }

        } catch (Exception e) {
            // Any Gson error, such as text that does not match dataClass, is logged, and the data
            // field becomes null.
            VBPushLog.e(TAG, e.getMessage());
        }

        return null;
    }

    private static HashMap parseMsgReportData(JSONObject jsonObject) throws JSONException {
        try {
            if (jsonObject.has(TUNNEL_EKY_REPORTDATA)) {
                Object dataObject = jsonObject.get(TUNNEL_EKY_REPORTDATA);
                String dataString = "";
                // reportData may be a nested object or a string holding JSON. Any other type
                // leaves dataString empty, and Gson returns null for empty input.
                if (dataObject instanceof JSONObject) {
                    dataString = dataObject.toString();

                } else if (dataObject instanceof String) {
                    dataString = (String) dataObject;
                }
                // Gson fills the HashMap with whatever keys appear, and numeric values come back
                // as Double, so {"k":1} gives k=1.0.
                return gson.fromJson(dataString,HashMap.class);
            }
        } catch (Exception e) {
            VBPushLog.e(TAG, e.getMessage());
        }

        return null;
    }

}
