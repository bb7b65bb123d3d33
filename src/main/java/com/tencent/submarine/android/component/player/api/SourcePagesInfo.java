/*
 * Serializable holder for a video's three source page levels and an element; every field starts
 * null and the setters store what they get. VideoInfo creates one by default, so its getter
 * returns non-null until someone sets null.
 */
package com.tencent.submarine.android.component.player.api;

import java.io.Serializable;

/**
 * The three levels of pages a video was opened from, and the element on the last one.
 */
public class SourcePagesInfo implements Serializable {
    private String level1;
    private String level2;
    private String level3;
    private SourceElement element;

    public String getLevel1() {
        return level1;
    }

    public void setLevel1(String level1) {
        this.level1 = level1;
    }

    public String getLevel2() {
        return level2;
    }

    public void setLevel2(String level2) {
        this.level2 = level2;
    }

    public String getLevel3() {
        return level3;
    }

    public void setLevel3(String level3) {
        this.level3 = level3;
    }

    public SourceElement getElement() {
        return element;
    }

    public void setElement(SourceElement element) {
        this.element = element;
    }
}
