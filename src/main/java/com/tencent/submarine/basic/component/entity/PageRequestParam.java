package com.tencent.submarine.basic.component.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The params a feed page is requested with (page_id, page_type, ...), passed to its fragment.
 */
public class PageRequestParam implements Serializable {
    public final HashMap<String, String> params = new HashMap<>();

    public PageRequestParam(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }
}
