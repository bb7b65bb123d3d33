package com.tencent.qadsdk.indad.strategy.pojo;

/**
 * What an answer tells a pull strategy; each kind of strategy has its own.
 */
public class QADFeedIndStrategyInfo {
}
