package com.tencent.tdf.card;

import com.tencent.tdf.core.node.TDFNodeInfo;
import com.tencent.vectorlayout.VLBundle;
import com.tencent.vectorlayout.VLCard;
import com.tencent.vectorlayout.core.node.input.VLFBCardNodeInfo;
import com.tencent.vectorlayout.protocol.FBTDFCard;

/**
 * A TDF card of a bundle: rendered and scripted like any card of the bundle, with its template's
 * TDF node info kept for inspection.
 */
public class TDFCard extends VLCard {
    private final TDFNodeInfo mRootNodeInfo;
    private final String mName;

    private TDFCard(VLBundle bundle, String cardUrl, FBTDFCard template, String script) {
        super(bundle, cardUrl, new VLFBCardNodeInfo(template.root()), script);
        mRootNodeInfo = new TDFNodeInfo(template.root());
        mName = template.name();
    }

    /** The bundle's TDF card of the url, or null when the bundle has none. */
    public static TDFCard create(VLBundle bundle, String cardUrl) {
        FBTDFCard template = bundle.readCardTemplate(cardUrl);
        return template == null ? null : new TDFCard(bundle, cardUrl, template, bundle.readCardScript(cardUrl));
    }

    public TDFNodeInfo getRootNodeInfo() {
        return mRootNodeInfo;
    }

    public String getName() {
        return mName;
    }
}
