package com.tencent.raft.tab.sdk;

/**
 * Class for expose resource ids.
 *
 */

public final class R {
    private R() {
    }

    /**
     * String ids.
     */
    public static final class string {

        private string() {
        }

        /**
         * App name
         */
        public static final int app_name = 2131755108;
        /**
         * Module name
         */
        public static final int module_name = 2131755335;
    }
}
