<<<<<<< HEAD
// Replacement for the AOP weaver's annotation (an outside build-time SDK): names the hooked class; kept as a marker.
=======
/*
 * Replacement of the code-weaving tool's annotations (a build-time bytecode weaver that is not
 * served): marks a hook for the weaver. No weaving happens in this build.
 */
>>>>>>> p1
package com.tencent.roc.weaver.base.annotations;

import com.tencent.roc.weaver.base.Scope;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
<<<<<<< HEAD
@Target(ElementType.METHOD)
=======
@Target({ElementType.METHOD, ElementType.TYPE})
>>>>>>> p1
public @interface HookClass {
    String[] value();

    Scope scope() default Scope.SELF;
<<<<<<< HEAD
=======

    boolean mayCreateSuper() default false;
>>>>>>> p1
}
