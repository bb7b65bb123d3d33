/*
 * An IdleTask with both load flags fixed to false, labelled ImmediatelyTask in toString.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.devicerating

abstract class ImmediatelyIdleTask: IdleTask(false, false) {
    override fun toString(): String {
        return "ImmediatelyTask(io=$checkIoLoad, net=$checkIoLoad hashCode:${hashCode()})"
    }
}
