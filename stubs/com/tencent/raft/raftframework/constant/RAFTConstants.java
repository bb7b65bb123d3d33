// Stand-in for the RAFT service framework: scope names of services.
package com.tencent.raft.raftframework.constant;

public class RAFTConstants {
    public enum Scope {
        SINGLETON("Singleton"),
        PROTOTYPE("Prototype");

        private final String mAlias;

        Scope(String alias) {
            mAlias = alias;
        }

        public String getAlias() {
            return mAlias;
        }
    }
}
