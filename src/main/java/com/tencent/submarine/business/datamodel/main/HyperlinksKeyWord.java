/*
 * Simple holder pairing a link word with an Action. The word starts empty and the action starts
 * null.
 */
package com.tencent.submarine.business.datamodel.main;

import com.tencent.submarine.business.datamodel.litejce.Action;

/**
 * 超链接关键词信息，用于文字链接。
 */
public final class HyperlinksKeyWord {
    public String word = "";
    public Action action = null;

    public HyperlinksKeyWord() {
    }
}
