/*
 * Replacement of the RAFT service registry's annotations (an unserved SDK): marks a service
 * implementation with the interfaces it serves (the registry's entries in raft/transform name it).
 */
package com.tencent.raft.raftannotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RServiceImpl {
    Class<?>[] bindInterface();
}
