/*
 * Replacement of an older network library of the app's maker (not in the tree): its request
 * manager. No request goes out through it here (the app sends JCE through modules/vb/jce), so an id
 * given to cancel is none of its own and there is nothing to cancel.
 */
package com.tencent.qqlive.route;

public class ProtocolManager {
    private static final ProtocolManager INSTANCE = new ProtocolManager();

    public static ProtocolManager getInstance() {
        return INSTANCE;
    }

    public void cancelRequest(int requestId) {
    }
}
