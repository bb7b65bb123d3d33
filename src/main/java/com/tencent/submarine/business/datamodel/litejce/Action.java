package com.tencent.submarine.business.datamodel.litejce;

import java.io.Serializable;

/**
 * A jump target: a route URL (submarine://com.tencent.submarine/Name?k=v) and an optional name.
 */
public final class Action implements Serializable {
    public String url = "";
    public String name = "";

    public Action() {
    }

    public Action(String url) {
        this.url = url;
    }
}
