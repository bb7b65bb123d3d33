/*
 * Wraps one builder. Each append adds its text and marks every non-null span over exactly that
 * text. The spans are exclusive at both ends, so text appended later is not covered. build returns
 * the same builder, not a copy, so appends after build still change it.
 */
package com.tencent.qqlive.qaduikit.common.span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/** Builds a text piece by piece, each piece with the spans given for it. */
public class SpannableUtil {
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    public static SpannableUtil newInstance() {
        return new SpannableUtil();
    }

    public SpannableUtil append(CharSequence text, Object... spans) {
        // Null text is skipped along with its spans.
        if (text == null) {
            return this;
        }
        int start = mBuilder.length();
        mBuilder.append(text);
        if (spans != null) {
            for (Object span : spans) {
                if (span != null) {
                    // A span object already placed by an earlier append is moved to this range,
                    // because a span object can cover only one range.
                    mBuilder.setSpan(span, start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return this;
    }

    public SpannableStringBuilder build() {
        return mBuilder;
    }
}
