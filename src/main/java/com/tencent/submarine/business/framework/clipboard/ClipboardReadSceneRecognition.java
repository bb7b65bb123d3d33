package com.tencent.submarine.business.framework.clipboard;

/**
 * Knows whether the user is on a page where the app must not read the clipboard (such as the
 * feedback page).
 */
public class ClipboardReadSceneRecognition {
    private static final ClipboardReadSceneRecognition INSTANCE = new ClipboardReadSceneRecognition();

    private volatile boolean mInLimitedPage;

    public static ClipboardReadSceneRecognition getInstance() {
        return INSTANCE;
    }

    /**
     * @param exit true when the user leaves a limited page, false when entering one
     */
    public void exitOrEnterLimitedPage(boolean exit) {
        mInLimitedPage = !exit;
    }
}
