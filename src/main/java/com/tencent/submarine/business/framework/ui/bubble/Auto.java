/*
 * Ways a bubble can adapt its position: on all sides, only up and down, or only left and right.
 */
package com.tencent.submarine.business.framework.ui.bubble;

public enum Auto {
    /**
     * 四周自适应
     */
    AROUND,
    /**
     * 上下自适应
     */
    UP_AND_DOWN,
    /**
     * 左右自适应
     */
    LEFT_AND_RIGHT,
}
