/*
 * Holds the app's custom permission names as string constants in a nested permission class, so
 * code can refer to Manifest.permission.X instead of repeating the literal.
 */
package com.tencent.submarine;

public final class Manifest {
    public static final class permission {
        public static final String MESSAGE = "com.tencent.submarine.push.permission.MESSAGE";
        public static final String XGPUSH_RECEIVE = "com.tencent.submarine.permission.XGPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.tencent.submarine.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_WRITE_PROVIDER = "com.tencent.submarine.permission.PUSH_WRITE_PROVIDER";
        public static final String PUSH_PROVIDER = "com.tencent.submarine.permission.PUSH_PROVIDER";
        public static final String C2D_MESSAGE = "com.tencent.submarine.permission.C2D_MESSAGE";
        public static final String TMF_SHARK = "com.tencent.submarine.permission.TMF_SHARK";
        public static final String MIPUSH_RECEIVE = "com.tencent.submarine.permission.MIPUSH_RECEIVE";
        /**
         * Unlike the others, this name lives under an openadsdk sub-namespace rather than directly
         * under the app package prefix.
         */
        public static final String TT_PANGOLIN = "com.tencent.submarine.openadsdk.permission.TT_PANGOLIN";
    }
}
