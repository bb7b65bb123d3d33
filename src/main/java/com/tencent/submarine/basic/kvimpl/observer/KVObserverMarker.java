/*
 * Empty final class with no members or behaviour of its own.
 */
package com.tencent.submarine.basic.kvimpl.observer;

public final class KVObserverMarker {
}
