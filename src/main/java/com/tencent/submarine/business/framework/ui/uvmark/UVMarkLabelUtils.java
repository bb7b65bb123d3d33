/*
 * Parses a block's packed data as a Poster and wraps each of its mark labels in an IMarkLabel,
 * keeping list order. Every result is typed as a single-text label, whatever its source.
 */
package com.tencent.submarine.business.framework.ui.uvmark;

import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.qqlive.protocol.pb.MarkLabel;
import com.tencent.qqlive.protocol.pb.Poster;
import com.tencent.submarine.business.framework.utils.PBParseUtils;

import java.util.ArrayList;

/**
 * Turns the mark labels of a block's poster into the labels a UVMarkLabelView shows (single-text
 * labels at their positions).
 */
public final class UVMarkLabelUtils {
    private UVMarkLabelUtils() {
    }

    public static ArrayList<IMarkLabel> convertMarkLabel(Block block) {
        ArrayList<IMarkLabel> labels = new ArrayList<>();
        // A null block, null data, or a parse that returns null gives an empty list, never null.
        Poster poster = block == null || block.data == null ? null : PBParseUtils.parseAnyData(Poster.class, block.data);
        if (poster == null) {
            return labels;
        }
        for (MarkLabel markLabel : poster.mark_label_list) {
            // A missing position becomes 0. UVMarkLabelView places 0 top left, as it does any
            // value it does not know.
            int position = markLabel.position == null ? 0 : markLabel.position.getValue();
            // Values go into effectively final locals, so each anonymous label captures them at
            // conversion time.
            String text = markLabel.primary_text;
            labels.add(new IMarkLabel() {
                @Override
                public int getPosition() {
                    return position;
                }

                @Override
                public String getLabelType() {
                    return IMarkLabelType.MARK_LABEL_TYPE_SINGLE_TEXT;
                }

                @Override
                public CharSequence getHtmlText() {
                    return text;
                }
            });
        }
        return labels;
    }
}
