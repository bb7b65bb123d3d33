/*
 * Source-only annotation holding the names the three monitors return from getVBMonitorName(): CPU,
 * FPS and MEMORY.
 */
package com.tencent.qqlive.modules.vb.resourcemonitor.impl.monitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 监控类型
 **/
@Target({ElementType.FIELD, ElementType.TYPE , ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
public  @interface VBMonitorCons {
    String CPU = "CPU";
    String FPS = "FPS";
    String MEMORY = "MEMORY";
}
