// Replacement for the AOP weaver's annotation (an outside build-time SDK): classes a hook leaves alone; kept as a marker.
package com.tencent.roc.weaver.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Skip {
    String[] value();
}
