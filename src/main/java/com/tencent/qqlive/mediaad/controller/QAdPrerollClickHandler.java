package com.tencent.qqlive.mediaad.controller;

/**
 * The click handling of the roll ads: its UI listener is what the pre-roll event operators tell.
 */
public class QAdPrerollClickHandler {
    /** The roll ad's UI, told by the pre-roll event operators. */
    public interface QAdPrerollUIListener {
    }
}
