/*
 * Lists movement kinds; MovementBuilder.build starts a presenter only for Signin.
 */
package com.tencent.submarine.movement.logic;

/**
 * 拉活业务类型
 */
public enum MovementType {

    Signin
}
