package com.tencent.submarine.business.service;

/**
 * Opens the user feedback page; the app registers an implementation in the proxy container.
 */
public interface FeedbackService {
    void openFeedback(boolean withLog, int source);
}
