package com.tencent.tdf.core.node;

/**
 * What a template node says about the node to make.
 */
public interface ITDFNodeParams {
    String tagName();
}
