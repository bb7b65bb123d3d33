/*
 * Replacement of the RAFT service registry (an unserved SDK): its constants.
 */
package com.tencent.raft.raftframework.constant;

public class RAFTConstants {
    public static class Scope {
        public static final String SINGLETON = "Singleton";
        public static final String PROTOTYPE = "Prototype";
    }

    public static class Process {
        public static final String ALL = "ALL";
        public static final String MAIN = "MAIN";
    }
}
