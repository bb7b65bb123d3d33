/*
 * Immutable holder for one deferred task (its load type, input and consumer), filled only through
 * the Builder.
 */
package com.tencent.qqlive.qadcore.task;

import androidx.annotation.Nullable;

/**
 * 一个延迟任务的节点
 */
class QAdTaskNode<T> {
    /**
     * 任务处理类型
     */
    private int loadType;

    /**
     * 输入数据
     */
    private T input;

    /**
     * 回调消费者
     */
    @Nullable
    private Consumer<T> consumer;

    public int getLoadType() {
        return loadType;
    }

    public T getInput() {
        return input;
    }

    @Nullable
    public Consumer<T> getConsumer() {
        return consumer;
    }

    /**
     * Copies the builder's current values; an unset load type stays 0, which is DIRECT.
     */
    private QAdTaskNode(Builder<T> builder) {
        this.loadType = builder.loadType;
        this.input = builder.input;
        this.consumer = builder.consumer;
    }

    /**
     * 生成一个任务节点的构造器
     *
     * @param <T> 输入数据类型
     */
    public static class Builder<T> {
        private int loadType;
        private T input;
        private Consumer<T> consumer;

        public Builder<T> loadType(int loadType) {
            this.loadType = loadType;
            return this;
        }

        public Builder<T> input(T input) {
            this.input = input;
            return this;
        }

        public Builder<T> consumer(Consumer<T> consumer) {
            this.consumer = consumer;
            return this;
        }

        /**
         * Each build() makes a new node from the builder's values at that moment, so one builder
         * can produce several nodes.
         */
        public QAdTaskNode<T> build() {
            return new QAdTaskNode<>(this);
        }
    }
}
