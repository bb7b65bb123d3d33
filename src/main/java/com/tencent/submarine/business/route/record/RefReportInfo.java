package com.tencent.submarine.business.route.record;

import java.io.Serializable;

/**
 * Report parameters of the page a jump comes from ("k=v&k2=v2"), handed to the target page.
 */
public class RefReportInfo implements Serializable {
    private final String refParams;

    public RefReportInfo(String refParams) {
        this.refParams = refParams;
    }

    public String getRefParams() {
        return refParams;
    }
}
