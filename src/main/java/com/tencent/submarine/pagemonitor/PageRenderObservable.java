package com.tencent.submarine.pagemonitor;

/**
 * A page whose render time PageRenderObserver measures: after its data arrives, it still needs
 * getExtraRenderDelay() ms (e.g. its item animation) to show.
 */
public interface PageRenderObservable {
    long getExtraRenderDelay();
}
