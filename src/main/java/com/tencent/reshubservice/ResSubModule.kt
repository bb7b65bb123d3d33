/*
 * Declares what a ResHub sub-module supplies: its version delegate and its target type.
 */
package com.tencent.reshubservice

import com.tencent.rdelivery.reshub.api.IResHubVersionDelegate
import com.tencent.rdelivery.reshub.api.TargetType

interface ResSubModule {
    val subVersionDelegate: IResHubVersionDelegate
    val targetType: TargetType
}
