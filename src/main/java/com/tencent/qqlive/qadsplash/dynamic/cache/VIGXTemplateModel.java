/*
 * Serializable record of a dynamic splash template, holding an id, template text, data-binding
 * text and ad type, all set by the constructor but left public and writable.
 */
package com.tencent.qqlive.qadsplash.dynamic.cache;

import java.io.Serializable;

public class VIGXTemplateModel implements Serializable {
    /**
     * Fixed so that stored instances stay readable after the class is edited.
     */
    private static final long serialVersionUID = 4814260588839371778L;
    public long id;
    public String templateContent;
    public String dataBindContent;
    public String adType;
    public VIGXTemplateModel(long id, String templateContent, String dataBindContent, String adType) {
        this.id = id;
        this.templateContent = templateContent;
        this.dataBindContent = dataBindContent;
        this.adType = adType;
    }


}
