package com.tencent.submarine.android.component.player.api;

import java.io.Serializable;

/**
 * The element of a source page a video was opened from.
 */
public class SourceElement implements Serializable {
    private final String elementId;

    public SourceElement(String elementId) {
        this.elementId = elementId;
    }

    public String getElementId() {
        return elementId;
    }
}
