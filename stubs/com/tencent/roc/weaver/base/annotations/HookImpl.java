/*
 * Replacement of the code-weaving tool's annotations (a build-time bytecode weaver that is not
 * served): marks a hook for the weaver. No weaving happens in this build.
 */
package com.tencent.roc.weaver.base.annotations;

import com.tencent.roc.weaver.base.Scope;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface HookImpl {
    String[] value();

    Scope scope() default Scope.SELF;

    boolean mayCreateSuper() default false;
}
