/*
 * Public fields that OmgModule.init passes straight to the OMG SDK, with no checks.
 */
package com.tencent.submarine.business.datamodel.model;

public class OMGInitBean {
    public String appId ;
    public String guid;
    public String mid;
    public String qq;
    public String wx;
}
