/*
 * Declares an empty final class with no fields or methods.
 */
package com.tencent.submarine.init.manager;

public final class EmptyInitManagerHolder {

}
