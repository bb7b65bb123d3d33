package com.tencent.submarine.basic.basicapi.helper;

import android.text.Html;
import android.widget.TextView;

/**
 * Sets text given as HTML on text views.
 */
public class TextViewUtils {

    public static void setHTMLText(TextView textView, String html) {
        if (textView == null) {
            return;
        }
        textView.setText(html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
    }
}
