/*
 * Joins the custom-data and user-data editor interfaces without adding members.
 */
package com.tencent.qqlive.modules.vb.apm.customdata

interface IApmCustomDataEditorForIssue  :  IApmCustomDataEditor, IApmUserDataEditor
