package com.tencent.tdf.develop.socket;

import com.tencent.tdf.develop.TDFDebugBox;
import com.tencent.vectorlayout.VLCardView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.Writer;

/**
 * One connected debug client: the card view it has selected and its answers, one JSON object a
 * line: {"command", "success", "data"} or {"success": false, "message"}.
 */
public class ClientContext {
    private final Writer mWriter;
    private final TDFDebugBox mDebugBox;
    private VLCardView mSelectedCardView;

    public ClientContext(Writer writer, TDFDebugBox debugBox) {
        mWriter = writer;
        mDebugBox = debugBox;
    }

    public VLCardView getSelectedCardView() {
        return mSelectedCardView;
    }

    public void setSelectedCardView(VLCardView cardView) {
        mSelectedCardView = cardView;
    }

    /** The debug box, which tells the app of client events (e.g. "refresh_card"). */
    public TDFDebugBox getDebugBoxManager() {
        return mDebugBox;
    }

    public void sendSuccessResponse(String command, Object data) {
        JSONObject response = new JSONObject();
        try {
            response.put("command", command);
            response.put("success", true);
            response.put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        send(response);
    }

    public void sendFailureResponse(String message) {
        JSONObject response = new JSONObject();
        try {
            response.put("success", false);
            response.put("message", message);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        send(response);
    }

    private void send(JSONObject response) {
        synchronized (mWriter) {
            try {
                mWriter.write(response.toString());
                mWriter.write('\n');
                mWriter.flush();
            } catch (IOException e) {
                // The client has gone; nothing more to answer.
            }
        }
    }
}
