/*
 * An empty final class with no fields or methods.
 */
package com.tencent.submarine.business.tab.manager;

public final class TabManagerReserveI {
}
