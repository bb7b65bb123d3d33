/*
 * Lists the sources a movement request can come from; the builder defaults to LifeCycle.
 */
package com.tencent.submarine.movement.logic;

/**
 * 拉活调用来源
 */
public enum CallerType {

    LifeCycle,
    Active,
    Push,
    Outter
}
