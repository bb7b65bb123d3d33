package com.tencent.qqlive.modules.vb.resourcemonitor.impl;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Helpers of the monitors: running a shell command and reading its output, trimming, parsing.
 */
public class VBMonitorAssistant {
    /** Output of one shell command: its exit code, standard output and error output. */
    public static class CommandResult {
        public int result = -1;
        public String successMsg = "";
        public String errorMsg = "";
    }

    /** Runs the command through sh and waits for it; the output is kept line by line. */
    public static CommandResult execCommand(String command) throws Exception {
        CommandResult cmdResult = new CommandResult();
        Process process = Runtime.getRuntime().exec(new String[] {"sh", "-c", command});
        try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
             BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
            cmdResult.successMsg = readAll(out);
            cmdResult.errorMsg = readAll(err);
            cmdResult.result = process.waitFor();
        } finally {
            process.destroy();
        }
        return cmdResult;
    }

    private static String readAll(BufferedReader reader) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String line; (line = reader.readLine()) != null; ) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line);
        }
        return sb.toString();
    }

    /** Drops the command's output once it has been read. */
    public static void recycle(CommandResult cmdResult) {
        if (cmdResult != null) {
            cmdResult.successMsg = "";
            cmdResult.errorMsg = "";
        }
    }

    /** The text without the given character at either end; "" for null. */
    public static String trim(String text, char c) {
        if (text == null) {
            return "";
        }
        int start = 0;
        int end = text.length();
        while (start < end && text.charAt(start) == c) {
            start++;
        }
        while (end > start && text.charAt(end - 1) == c) {
            end--;
        }
        return text.substring(start, end);
    }

    /** The number in the text; 0 when it is none. */
    public static float getFloatValue(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0f;
        }
    }
}
