/*
 * Replacement of the code-weaving tool's annotations (a build-time bytecode weaver that is not
 * served): the scope a hook applies to. No weaving happens in this build.
 */
package com.tencent.roc.weaver.base;

public enum Scope {
    SELF,
    DIRECT,
    ALL,
    ALL_SELF,
    LIBRARY
}
