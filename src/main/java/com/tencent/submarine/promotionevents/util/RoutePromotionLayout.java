/*
 * Base FrameLayout for promotion dialogs driven by a route. Data arrives either as a raw string
 * through setData, which parseParams turns into a map, or as a map through setParams. setParams
 * copies the map, fills the title, content and button views by id, and wires the button and close
 * views. Every click ends in close, which only reports to the listener set through
 * setOnCloseClickListener. Subclasses supply the fallback button text.
 */
package com.tencent.submarine.promotionevents.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.basic.route.IRouteDialog;
import com.tencent.submarine.basic.route.IRouteDialogClose;
import com.tencent.submarine.business.route.api.ILRouterDialogListener;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.promotionevents.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The content of a promotion opened by a route: it reads the route's params ("title",
 * "content", "btn_text", "url"; url-encoded, joined by '&'), shows title and text, and its button
 * opens the url. Close and the button both close it.
 */
public abstract class RoutePromotionLayout extends FrameLayout implements IRouteDialog {
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_BUTTON_TEXT = "btn_text";
    public static final String KEY_URL = "url";

    @Nullable
    private IRouteDialogClose closeListener;
    @NonNull
    private Map<String, String> params = new HashMap<>();

    public RoutePromotionLayout(Context context) {
        super(context);
    }

    public RoutePromotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoutePromotionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The params of "a=1&b=x%20y": {a: 1, b: x y}. Pairs without '=' or key are dropped.
     */
    @NonNull
    public static Map<String, String> parseParams(@Nullable String paramsStr) {
        // Each pair splits at its first '=', so "u=p?x=1" keeps the value "p?x=1". "=x" (index 0)
        // and "b" (index -1) are skipped, "a=" gives an empty value, and a repeated key keeps its
        // last value.
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(paramsStr)) {
            return map;
        }
        for (String pair : paramsStr.split("&")) {
            int index = pair.indexOf('=');
            if (index <= 0) {
                continue;
            }
            map.put(Uri.decode(pair.substring(0, index)), Uri.decode(pair.substring(index + 1)));
        }
        return map;
    }

    @NonNull
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public void setData(String data) {
        setParams(parseParams(data));
    }

    /**
     * Shows the promotion of these params (a page opened by the route hands its intent's extras).
     */
    public void setParams(@NonNull Map<String, String> newParams) {
        // The copy keeps later changes to the caller's map from reaching this view. The button
        // reads the url at click time, so it uses the params of the latest call.
        params = new HashMap<>(newParams);
        setText(R.id.route_title, params.get(KEY_TITLE), null);
        setText(R.id.route_content, params.get(KEY_CONTENT), null);
        // Only the button falls back to a default, used when btn_text is missing or empty.
        setText(R.id.route_button, params.get(KEY_BUTTON_TEXT), getDefaultButtonText());
        View button = findViewById(R.id.route_button);
        if (button != null) {
            button.setOnClickListener(v -> {
                String url = params.get(KEY_URL);
                // With no url, the button just closes.
                if (!TextUtils.isEmpty(url)) {
                    ActionUtils.doAction(getContext(), url);
                }
                close();
            });
        }
        View closeView = findViewById(R.id.route_close);
        if (closeView != null) {
            closeView.setOnClickListener(v -> close());
        }
    }

    protected abstract String getDefaultButtonText();

    /**
     * A view absent from the layout is skipped. A view with neither text nor default is set GONE,
     * so a missing title collapses instead of leaving blank space.
     */
    private void setText(int id, @Nullable String text, @Nullable String defaultText) {
        TextView view = findViewById(id);
        if (view == null) {
            return;
        }
        String shown = TextUtils.isEmpty(text) ? defaultText : text;
        view.setText(shown);
        view.setVisibility(TextUtils.isEmpty(shown) ? GONE : VISIBLE);
    }

    @Override
    public void setOnCloseClickListener(IRouteDialogClose listener) {
        closeListener = listener;
    }

    /**
     * The same close report for a route dialog's listener.
     */
    public void setOnDialogListener(@Nullable ILRouterDialogListener listener) {
        setOnCloseClickListener(listener);
    }

    /**
     * Without a listener, close does nothing and the view stays shown.
     */
    protected void close() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }
}
