package com.tencent.submarine.basic.mvvm;

/**
 * View types of group cells: a group's type is its global type times MAX_COUNT plus its first
 * child's type, so groups of different kinds or with different first children never share views.
 */
public final class GlobalViewType {
    /** Above every single cell's view type (those are numbered from 1 by cell class). */
    public static final int MAX_COUNT = 1000;

    private GlobalViewType() {
    }
}
