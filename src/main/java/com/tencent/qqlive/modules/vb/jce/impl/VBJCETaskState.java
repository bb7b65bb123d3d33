/*
 * The three states a JCE task can be in.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

/**
 * JCE 任务状态
 */
enum VBJCETaskState {
    Running,
    Canceled,
    Done
}
