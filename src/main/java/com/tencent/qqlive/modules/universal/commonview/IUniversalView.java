package com.tencent.qqlive.modules.universal.commonview;

import java.util.Map;

/**
 * A view that takes its style from a CSS-like map (property name to value).
 */
public interface IUniversalView {
    void adaptationCssStyle(Map<String, String> cssStyle);
}
