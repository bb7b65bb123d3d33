/*
 * Declares an empty final class with no fields or methods.
 */
package com.tencent.submarine.business.push;

public final class PushMarker {}
