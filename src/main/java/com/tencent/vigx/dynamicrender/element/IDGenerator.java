/*
 * Makes view ids by joining a time-based prefix with a process-wide counter, and keeps a
 * per-instance set of registered ids. Because incrementAndGet runs before use, the first id is the
 * prefix followed by "2". Removing an unregistered id goes to Assertion.throwEx.
 */
package com.tencent.vigx.dynamicrender.element;

import com.tencent.vigx.dynamicrender.drassert.Assertion;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public final class IDGenerator {
    /**
     * Fixed once, when the class loads, so every id in a run shares this prefix.
     */
    private static final String BASIC_ID = String.valueOf(System.currentTimeMillis());
    private static AtomicInteger sIndex = new AtomicInteger(1);
    private HashSet<String> sIds = new HashSet<String>(30);

    public static final String createViewID() {
        return BASIC_ID + sIndex.incrementAndGet();
    }

    public final void clear() {
        sIds.clear();
    }

    public final void put(String id) {
        sIds.add(id);
    }

    public final void remove(String id) {
        if (sIds.contains(id)) {
            sIds.remove(id);
        } else {
            Assertion.throwEx("id is not exis");
        }
    }
}
