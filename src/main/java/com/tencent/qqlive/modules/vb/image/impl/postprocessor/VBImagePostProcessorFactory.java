/*
 * Turns a linked list of sequential-process config nodes into a chain of post-processors. Nodes
 * whose type is unknown, or whose parameters are not exactly one value of the expected class, are
 * skipped.
 */
package com.tencent.qqlive.modules.vb.image.impl.postprocessor;

import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.image.export.config.VBImageColorFilterConfig;
import com.tencent.qqlive.modules.vb.image.export.config.VBImageSequentialProcessConfig;

/**
 * 顺序后处理的工厂类
 */
public class VBImagePostProcessorFactory {

    @Nullable
    public VBImageBasePostProcessor createWithConfig(@Nullable VBImageSequentialProcessConfig config) {
        // Each new processor wraps the previous one as its next. So for nodes A then B, the
        // returned head is B with A after it, and B's effect is applied first.
        VBImageBasePostProcessor postProcessor = null;
        while (config != null) {
            Object[] params = config.getParams();
            switch (config.getType()) {
                case 1: // 高斯模糊
                    // The radius must be a boxed Float; an Integer or Double parameter makes this
                    // node be skipped.
                    if (params == null || params.length != 1 || !(params[0] instanceof Float)) {
                        break;
                    }
                    postProcessor = new VBGaussianBlurPostProcessor(postProcessor, (Float) params[0]);
                    break;
                case 2: // 颜色滤镜
                    if (params == null || params.length != 1 || !(params[0] instanceof VBImageColorFilterConfig)) {
                        break;
                    }
                    postProcessor = new VBColorFilterPostProcessor(postProcessor, (VBImageColorFilterConfig) params[0]);
                    break;
            }
            config = config.getNext();
        }
        return postProcessor;
    }

    @Nullable
    public VBImageBasePostProcessor createWithConfig(@Nullable VBImageSequentialProcessConfig config,
                                                     @Nullable VBImageSequentialProcessConfig appendedConfig) {
        if (config == null) {
            return createWithConfig(appendedConfig);
        } else if (appendedConfig == null) {
            return createWithConfig(config);
        }
        VBImageSequentialProcessConfig nextNode = config;
        while (nextNode.getNext() != null) {
            nextNode = nextNode.getNext();
        }
        // The appended list is linked onto the tail of config only while building, then unlinked,
        // so the caller's list ends as it began.
        nextNode.setNext(appendedConfig);
        VBImageBasePostProcessor result = createWithConfig(config);
        nextNode.setNext(null);
        return result;
    }
}
