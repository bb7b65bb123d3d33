/*
 * Empty final class with no fields, methods or constructors declared.
 */
package com.tencent.submarine.ui.debug;

public final class DebugPlaceholder {
}
