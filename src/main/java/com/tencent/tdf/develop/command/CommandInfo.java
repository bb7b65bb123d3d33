package com.tencent.tdf.develop.command;

import org.json.JSONObject;

/**
 * One command from the debug client: its number (as text) and its data.
 */
public class CommandInfo {
    private final String mCommand;
    private final JSONObject mData;

    public CommandInfo(String command, JSONObject data) {
        mCommand = command;
        mData = data == null ? new JSONObject() : data;
    }

    public String getCommand() {
        return mCommand;
    }

    public JSONObject getData() {
        return mData;
    }
}
