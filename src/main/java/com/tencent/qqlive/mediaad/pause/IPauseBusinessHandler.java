package com.tencent.qqlive.mediaad.pause;

/**
 * The business of a pause video ad's view: told when the view is attached to the window (its video
 * may play) and detached (its video stops).
 */
public interface IPauseBusinessHandler {
    void onAttach();

    void onDetach();
}
