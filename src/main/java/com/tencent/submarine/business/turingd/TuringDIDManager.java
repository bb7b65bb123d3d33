package com.tencent.submarine.business.turingd;

/**
 * The device ids from the outside device-id SDK, which the build does not have: every id stays
 * empty, so request heads carry empty values.
 */
public class TuringDIDManager {
    private static final TuringDIDManager INSTANCE = new TuringDIDManager();

    public static TuringDIDManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the SDK for all ids; without the SDK there is nothing to fetch.
     */
    public void getAllId() {
    }

    public String getEncryptedOaid() {
        return "";
    }

    public String getTaidTicket() {
        return "";
    }

    public String getOpenIdTicket() {
        return "";
    }
}
