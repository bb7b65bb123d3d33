/*
 * Declares a final class that has no members and holds no state.
 */
package com.tencent.submarine.init.thread;

public final class EmptyThreadHolder {

}
