package com.tencent.submarine.promotionevents.manager.entity;

import com.tencent.qqlive.protocol.pb.submarine.EncouragePriorityType;
import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskType;

/**
 * A gold tip shown by the gold coin: the task it is for (id and type), its words and the gold
 * amount, how long it stays (5000 ms when not set), how urgent it is and where a tap on it leads.
 */
public final class GoldTips {
    public static final long DEFAULT_DURATION = 5000;

    public final String id;
    public final String content;
    public final EncourageTaskType taskType;
    public final int amount;
    public final long duration;
    public final EncouragePriorityType priority;
    public final String scheme;

    private GoldTips(Builder builder) {
        id = builder.id;
        content = builder.content;
        taskType = builder.taskType;
        amount = builder.amount;
        duration = builder.duration;
        priority = builder.priority;
        scheme = builder.scheme;
    }

    public static final class Builder {
        private String id;
        private String content;
        private EncourageTaskType taskType;
        private int amount;
        private long duration = DEFAULT_DURATION;
        private EncouragePriorityType priority;
        private String scheme;

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder taskType(EncourageTaskType taskType) {
            this.taskType = taskType;
            return this;
        }

        public Builder amount(int amount) {
            this.amount = amount;
            return this;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder priority(EncouragePriorityType priority) {
            this.priority = priority;
            return this;
        }

        public Builder scheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public GoldTips build() {
            return new GoldTips(this);
        }
    }
}
