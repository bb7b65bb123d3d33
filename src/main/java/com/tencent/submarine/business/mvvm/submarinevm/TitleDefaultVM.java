/*
 * Parses the block's data as a Poster and puts its title into an HTML text field that the row's
 * view binds.
 */
package com.tencent.submarine.business.mvvm.submarinevm;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.HtmlTextField;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.qqlive.protocol.pb.Poster;
import com.tencent.submarine.business.framework.utils.PBParseUtils;

/**
 * A title row: the title of the block's poster.
 */
public class TitleDefaultVM extends BaseBlockCellVM {
    public final HtmlTextField titleHtmlField = new HtmlTextField();

    public TitleDefaultVM(Block block, AdapterContext adapterContext) {
        super(block, adapterContext);
        // Runs after the field initializers, so titleHtmlField already exists when bindFields sets
        // it.
        bindFields(block);
    }

    @Override
    protected void bindFields(Block block) {
        Poster poster = block == null ? null : PBParseUtils.parseAnyData(Poster.class, block.data);
        // A null block or unparsable data gives an empty title rather than null.
        titleHtmlField.setValue(poster == null ? "" : PBParseUtils.read(poster.title));
    }
}
