/*
 * Adapts an ICustomDataEditorForIssue to the module's IApmCustomDataEditorForIssue interface by
 * forwarding each call unchanged to the wrapped editor and returning its result. It adds no state,
 * checks or conversion, so null keys, failures and return values behave exactly as the wrapped
 * editor defines them.
 */
package com.tencent.qqlive.modules.vb.apm.customdata

import com.tencent.rmonitor.custom.ICustomDataEditorForIssue

class ApmCustomData(
    /**
     * ICustomDataEditorForIssue.kt 接口
     * */
    private var customDataEditor: ICustomDataEditorForIssue
) : IApmCustomDataEditorForIssue {

    /**
     * Sequence and string-array parameters go to separate methods of the wrapped editor, which
     * decides how they differ.
     */
    override fun addStringToSequence(stringArrayParamKey:String?, value:String?):Boolean {
        return customDataEditor.addStringToSequence(stringArrayParamKey,value);
    }

    override fun addStringToStringArrayParam(stringArrayParamKey: String?, value:String?):Boolean {
        return customDataEditor.addStringToStringArrayParam(stringArrayParamKey, value);

    }

    /**
     * The value returned for a missing key is whatever the wrapped editor returns; nothing is
     * substituted here.
     */
    override  fun getNumberParam(numberParamKey:String?):Double{
        return customDataEditor.getNumberParam(numberParamKey);
    }

    override  fun getStringArrayParam(stringArrayParamKey:String?):List<String>?{
        return customDataEditor.getStringArrayParam(stringArrayParamKey);

    }

    override  fun getStringParam(stringParamKey:String?):String?{
        return customDataEditor.getStringParam(stringParamKey);

    }

    override  fun getUserData(key:String?):String{
        return customDataEditor.getUserData(key);
    }


    override  fun putNumberParam(numberParamKey:String?,  value:Double):Boolean{
        return customDataEditor.putNumberParam(numberParamKey,value);
    }


    override  fun putStringParam(stringParamKey:String?,  value:String?):Boolean{
        return customDataEditor.putStringParam(stringParamKey,value);

    }

    override  fun putUserData(key:String?,  value:String?):Boolean{
        return customDataEditor.putUserData(key,value);

    }

    override  fun removeStringFromStringArrayParam(stringArrayParamKey:String?,  value:String?):Boolean{
        return customDataEditor.removeStringFromStringArrayParam(stringArrayParamKey,value);

    }
}
