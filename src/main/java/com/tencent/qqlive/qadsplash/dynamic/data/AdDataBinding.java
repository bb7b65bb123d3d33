package com.tencent.qqlive.qadsplash.dynamic.data;

/**
 * One data binding of a template: the element (id) whose property gets the value that the ad data
 * holds under the name in value.
 */
public class AdDataBinding {
    public String id;
    public String property;
    public String value;
}
