/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.tencent.submarine.basic.imageloaderimpl;

public final class ImageLoaderImplUtils {
}
