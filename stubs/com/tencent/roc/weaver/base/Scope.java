// Replacement for the AOP weaver's hook scope (an outside build-time SDK): the classes a hook applies to.
package com.tencent.roc.weaver.base;

public enum Scope {
    SELF,
    DIRECT,
    ALL,
    ALL_SELF
}
