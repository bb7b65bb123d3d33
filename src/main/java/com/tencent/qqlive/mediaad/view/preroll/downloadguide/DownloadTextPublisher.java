/*
 * Provides a process-wide publish/subscribe channel for download guide text and icon updates.
 * Callbacks register into one static ListenerMgr, and notifyAllListeners hands the same TextInfo
 * to each registered callback. Because the registry is static, a callback keeps receiving updates
 * until it is unregistered or clear is called.
 */
package com.tencent.qqlive.mediaad.view.preroll.downloadguide;

import androidx.annotation.DrawableRes;

import com.tencent.qqlive.utils.ListenerMgr;

public class DownloadTextPublisher {

    private static ListenerMgr<ITextChangedCallback> sListenerMgr = new ListenerMgr<>();

    public static void register(ITextChangedCallback listener) {
        sListenerMgr.register(listener);
    }

    public static void unregister(ITextChangedCallback listener) {
        sListenerMgr.unregister(listener);
    }

    public static void clear() {
        sListenerMgr.clear();
    }

    public static void notifyAllListeners(final TextInfo textInfo) {
        sListenerMgr.startNotify(new ListenerMgr.INotifyCallback<ITextChangedCallback>() {
            @Override
            public void onNotify(ITextChangedCallback listener) {
                // Null entries are skipped rather than invoked.
                if (listener != null) {
                    listener.onPublishText(textInfo);
                }
            }
        });
    }

    /**
     * Holds a drawable resource id and a text that are set once in the constructor and only read
     * afterwards.
     */
    public static class TextInfo {
        @DrawableRes
        private int iconResId;
        private String text;

        public TextInfo(@DrawableRes int resId, String text) {
            iconResId = resId;
            this.text = text;
        }

        @DrawableRes
        public int getIconResId() {
            return iconResId;
        }

        public String getText() {
            return text;
        }
    }

    public interface ITextChangedCallback {
        void onPublishText(TextInfo textInfo);
    }
}
