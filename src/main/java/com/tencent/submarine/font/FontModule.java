package com.tencent.submarine.font;

import com.tencent.submarine.font.api.IFontLog;

import kotlin.jvm.functions.Function1;

/**
 * The font module's set-up: the text mapping and the log the app hands it at start.
 */
public class FontModule {
    private static volatile Function1<String, String> sTextMapper;
    private static volatile IFontLog sLog;

    public static void init(Function1<String, String> textMapper, IFontLog log) {
        sTextMapper = textMapper;
        sLog = log;
    }

    /**
     * The log given to init, or null before it.
     */
    public static IFontLog getLog() {
        return sLog;
    }
}
