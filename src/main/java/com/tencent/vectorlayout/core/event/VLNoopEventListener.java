/*
 * Stands in as an event listener that ignores every widget event. Each notification and bind
 * callback has an empty body, and hasEventHandler reports that no handler exists.
 */
package com.tencent.vectorlayout.core.event;

import com.tencent.vectorlayout.core.widget.IVLWidget;

public class VLNoopEventListener extends VLEventListener {

    public VLNoopEventListener() {
        // Passes null to the parent constructor, since none of the overrides below read anything
        // the parent keeps.
        super(null);
    }

    @Override
    public void notifyClicked(IVLWidget vlWidget, String eventName) {
    }

    @Override
    public void notifyScrolled(IVLWidget vlWidget, float dxrpx, float dyrpx, double dxpt,
            double dypt) {
    }

    @Override
    public void notifyScrollStateChanged(IVLWidget vlWidget, int newState) {
    }

    @Override
    public void notifyPageChange(IVLWidget vlWidget, int position) {
    }

    @Override
    public void notifyAnimationStateChanged(IVLWidget vlWidget, String animeId,
            String animeState) {
    }

    @Override
    public void notifyImageLoad(IVLWidget vlWidget, boolean success, int width, int height) {
    }

    @Override
    public void notifyListItemAttach(IVLWidget vlWidget, int index, IVLWidget childWidget,
            int reusedNodePool) {
    }

    @Override
    public void notifyListItemDetach(IVLWidget vlWidget, int index, IVLWidget childWidget) {
    }

    @Override
    public void notifyListItemClick(IVLWidget vlWidget, int index) {
    }

    @Override
    public void onBindEvent(IVLWidget vlWidget, String eventName) {
    }

    @Override
    public void notifyVideoPause(IVLWidget vlWidget) {
    }

    @Override
    public void notifyVideoTimeUpdate(IVLWidget vlWidget, long currentTime, int percent) {
    }

    @Override
    public void notifyVideoWaiting(IVLWidget vlWidget) {
    }

    @Override
    public void notifyVideoStop(IVLWidget vlWidget) {
    }

    @Override
    public void notifyVideoError(IVLWidget vlWidget, int errorCode, String errorMsg) {
    }

    @Override
    public void notifyVideoEnded(IVLWidget vlWidget) {
    }

    @Override
    public void notifyVideoStart(IVLWidget vlWidget) {
    }

    @Override
    public boolean hasEventHandler(IVLWidget vlWidget, String eventName) {
        // False for every widget and event name, so this listener reports that no handler is
        // bound. This holds even after onBindEvent is called, because that call stores nothing.
        return false;
    }
}
