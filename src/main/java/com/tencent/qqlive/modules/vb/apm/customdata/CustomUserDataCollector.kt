package com.tencent.qqlive.modules.vb.apm.customdata

/**
 * The issue variant receives an editor that also handles user data; either editor argument may be
 * null.
 */
interface CustomUserDataCollector {
    /**
     * 进行自定义数据收集
     *
     * @param pluginName 插件名
     * @param scene
     * @param customDataEditor 编辑器
     */
    fun collectCustomData(
        pluginName: String?,
        scene: String?,
        customDataEditor: IApmCustomDataEditor?
    )

    /**
     * 进行自定义数据收集
     *
     * @param pluginName 插件名
     * @param scene
     * @param customDataEditor 编辑器
     */
    fun collectCustomDataForIssue(
        pluginName: String?,
        scene: String?,
        customDataEditor: IApmCustomDataEditorForIssue?
    )
}
