<<<<<<< HEAD
// Replacement for the AOP weaver's hook scope (an outside build-time SDK): the classes a hook applies to.
=======
/*
 * Replacement of the code-weaving tool's annotations (a build-time bytecode weaver that is not
 * served): the scope a hook applies to. No weaving happens in this build.
 */
>>>>>>> p1
package com.tencent.roc.weaver.base;

public enum Scope {
    SELF,
    DIRECT,
    ALL,
<<<<<<< HEAD
    ALL_SELF
=======
    ALL_SELF,
    LIBRARY
>>>>>>> p1
}
