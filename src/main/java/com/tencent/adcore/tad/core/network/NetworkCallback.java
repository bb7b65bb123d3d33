package com.tencent.adcore.tad.core.network;

/**
 * Told how a network transaction ended: an answer, a network failure, or an error answer.
 */
public interface NetworkCallback {
    void onResponse(NetworkTransaction transaction, String jsonPayload);

    void onNetworkError(NetworkTransaction transaction, byte errorType, String description);

    void onTransactionError(NetworkTransaction transaction);
}
