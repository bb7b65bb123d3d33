/*
 * Immutable payload for switching between small and full screen; both fields are final and set
 * only by the constructor.
 */
package com.tencent.qqlive.modules.attachable.export;

/**
 * 切换大小屏事件的数据：目标模式，以及切换是否使用动画（使用动画时需等待界面配置变化后再布局）
 */
public class SwitchScreenModeStruct {
    public final boolean isSmallScreenMode;
    public final boolean needWaitConfigurationChange;

    public SwitchScreenModeStruct(boolean isSmallScreenMode, boolean needWaitConfigurationChange) {
        this.isSmallScreenMode = isSmallScreenMode;
        this.needWaitConfigurationChange = needWaitConfigurationChange;
    }
}
