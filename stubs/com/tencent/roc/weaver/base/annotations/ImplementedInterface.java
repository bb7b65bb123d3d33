// Replacement for the AOP weaver's annotation (an outside build-time SDK): names the hooked interface; kept as a marker.
package com.tencent.roc.weaver.base.annotations;

import com.tencent.roc.weaver.base.Scope;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ImplementedInterface {
    String[] value();

    Scope scope() default Scope.SELF;
}
