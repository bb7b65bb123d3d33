package com.tencent.qqlive.qaduikit.immersive.model;

/**
 * The praise (like) state the host gives an immersive ad's praise view.
 */
public class QAdPraiseItem {
}
