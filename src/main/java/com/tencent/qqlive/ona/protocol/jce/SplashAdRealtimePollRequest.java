/*
 * Encodes a realtime poll as three tags: an int launch type at tag 0, a date key at tag 1 and a
 * list of candidate order ids at tag 2. Only the launch type is written unconditionally. The other
 * two are left out when null.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

/**
 * Splash realtime poll request: launch type (1 cold, 2 hot) and the ids of the orders the client holds for today.
 */
public final class SplashAdRealtimePollRequest extends JceStruct {
    public int launchType = 0;
    public String dateKey = "";
    public ArrayList<SplashAdUID> candidateUids = null;

    /**
     * Its one SplashAdUID placeholder lets the reader decode tag 2 entries as that type.
     */
    static ArrayList<SplashAdUID> cache_candidateUids = new ArrayList<>();
    static {
        cache_candidateUids.add(new SplashAdUID());
    }

    public SplashAdRealtimePollRequest() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(launchType, 0);
        if (dateKey != null) {
            os.write(dateKey, 1);
        }
        if (candidateUids != null) {
            // An empty non-null list is still written, unlike a null one.
            os.write(candidateUids, 2);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        launchType = is.read(launchType, 0, false);
        dateKey = is.readString(1, false);
        candidateUids = (ArrayList<SplashAdUID>) is.read(cache_candidateUids, 2, false);
    }
}
