/*
 * Declares an empty final class with no members or behavior.
 */
package com.tencent.submarine.business.mvvm.fragment;

public final class PlaceholderFragmentOne {
}
