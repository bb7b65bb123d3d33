/*
 * Outcome values that permission checks hand to PushPermissionCallback.
 */
package com.tencent.submarine.business.push.api;

public enum PushPermissionStatus {

    ALLOW,
    DISALLOW,
    UNKNOW
}
