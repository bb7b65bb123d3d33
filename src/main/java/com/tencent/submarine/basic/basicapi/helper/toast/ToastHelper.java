/*
 * Shows text toasts, optionally with an icon, in a custom popup_toast layout. The string-id,
 * short, long and icon overloads narrow down to showToastWithDuration, which cancels the previous
 * toast and then calls showCustomToastWithDurationAndGravity. That method skips empty text and any
 * repeat of the last text inside its display window. It builds and shows the toast on the main
 * thread and records the text, time and window in static fields that every caller shares. On
 * Android 7.1, innerShow swaps internal toast fields by reflection before calling show.
 */
package com.tencent.submarine.basic.basicapi.helper.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.ReflectUtil;
import com.tencent.submarine.basic.basicapi.R;
import com.tencent.submarine.basic.basicapi.helper.crash.HandlerSafe;
import com.tencent.submarine.basic.basicapi.helper.crash.RunnableSafe;
import com.tencent.submarine.basic.injector.Config;

public class ToastHelper {
    /**
     * Passed as the duration of icon toasts. It is neither LENGTH_SHORT nor LENGTH_LONG, so on the
     * main thread it also becomes a 1500 ms repeat window.
     */
    private static final int LENGTH_WITH_ICON = 1500;
    /**
     * Repeat windows in milliseconds that stand in for the LENGTH_SHORT and LENGTH_LONG flags,
     * whose values are flags and not times.
     */
    private static final int SHORT_DELAY = 2000;
    private static final int LONG_DELAY = 3500;
    /**
     * The most recently built toast; each show replaces it, and both cancel() and
     * showToastWithDuration cancel it.
     */
    private static Toast mSystemToast;
    /**
     * Time, text and window of the last toast shown from the main thread; the posted path leaves
     * these fields unchanged.
     */
    private static long lastTime;
    private static String lastMessage = "";
    private static long lastDuration;

    private ToastHelper() {
    }

    /**
     * 短文本
     *
     * @param context
     * @param strId   string id
     */
    @SuppressLint("ResourceType")
    public static void showShortToast(Context context, @StringRes int strId) {
        if (context == null) {
            return;
        }
        // A non-positive id becomes an empty string, which the empty-text check later drops, so
        // nothing is shown.
        showShortToast(context, strId > 0 ? context.getString(strId) : "");
    }

    /**
     * 显示toast 默认时间
     *
     * @param context
     * @param text    文本
     */
    public static void showShortToast(Context context, String text) {
        showToastWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, @StringRes int strId) {
        showToast(context, strId, 0);
    }

    @SuppressLint("ResourceType")
    public static void showToast(Context context, @StringRes int textId, @DrawableRes int imgId) {
        if (context == null) {
            return;
        }
        // An imgId of 0 gives a null drawable, so the icon view is hidden.
        showToast(context, textId > 0 ? context.getString(textId) : "", imgId > 0 ? context.getResources().getDrawable(imgId) : null);
    }

    /**
     * 显示toast 默认时间
     *
     * @param context
     * @param text    文本
     */
    public static void showToast(Context context, String text, Drawable drawable) {
        showToastWithDuration(context, text, drawable, LENGTH_WITH_ICON);
    }

    /**
     * 长文本
     *
     * @param context
     * @param strId   string id
     */
    @SuppressLint("ResourceType")
    public static void showLongToast(Context context, @StringRes int strId) {
        if (context == null) {
            return;
        }
        showLongToast(context, strId > 0 ? context.getString(strId) : "");
    }

    /**
     * 长文本
     *
     * @param context
     * @param text    文本
     */
    public static void showLongToast(Context context, String text) {
        showToastWithDuration(context, text, Toast.LENGTH_LONG);
    }

    public static void showToastWithDuration(Context context, String text, int duration) {
        showToastWithDuration(context, text, null, duration);
    }

    /**
     * 显示toast
     *
     * @param context  APP Context
     * @param text     显示文本
     * @param duration 显示时间 单位：毫秒  Toast.LENGTH_SHORT 2000豪秒 Toast.LENGTH_LONG 3500 豪秒
     */
    public static void showToastWithDuration(Context context, String text, Drawable drawable, int duration) {
        if (context == null) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        // A repeat of the last text inside its window leaves the old toast up and is then skipped.
        // For example, "Saved" shown at t=0 as LENGTH_SHORT sets a 2000 ms window, so "Saved"
        // again at t=1200 changes nothing. At t=2100, or with different text, the old toast is
        // cancelled and a new one is shown.
        if (mSystemToast != null && !isRepeatOfLast(text)) {
            mSystemToast.cancel();
        }
        showCustomToastWithDuration(applicationContext, text, drawable, duration);
    }

    private static void showCustomToastWithDuration(Context context, String text, Drawable drawable, int duration) {
        showCustomToastWithDurationAndGravity(context, text, drawable, duration, Gravity.CENTER);
    }

    /** The text is the last one shown on the main thread, less than lastDuration ms ago. */
    private static boolean isRepeatOfLast(String text) {
        return lastMessage.equals(text) && System.currentTimeMillis() - lastTime < lastDuration;
    }

    public static void showCustomToastWithDurationAndGravity(Context context, String text, Drawable drawable, int duration, int gravity) {
        // This is checked before any thread switch, against state that only main-thread calls
        // write.
        if (isRepeatOfLast(text)) {
            return;
        }
        final Context applicationContext = context.getApplicationContext();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final Runnable runnable = () -> {
            final String msg = text;
            // makeText supplies the Toast object, and its default view is then replaced by the
            // inflated popup_toast layout.
            mSystemToast = Toast.makeText(applicationContext, msg, duration);
            final View layout = View.inflate(applicationContext, R.layout.popup_toast, null);
            layout.setBackgroundResource(R.drawable.bg_slide_hint);
            mSystemToast.setView(layout);
            final Drawable iconDrawable = drawable;
            final ImageView iconImageView = layout.findViewById(R.id.icon);
            iconImageView.setImageDrawable(iconDrawable);
            iconImageView.setVisibility(iconDrawable == null ? View.GONE : View.VISIBLE);
            final TextView textView = layout.findViewById(R.id.text);
            textView.setText(msg);
            int verticalMargin = 0;
            // Only bottom toasts get a 68 dp offset from the edge; every other gravity uses 0.
            if (gravity == Gravity.BOTTOM) {
                verticalMargin = AppUIUtils.convertDipToPx(Config.getContext(), 68);
            }
            mSystemToast.setGravity(gravity, 0, verticalMargin);
            mSystemToast.setDuration(duration);

            innerShow(mSystemToast);
        };
        // Off the main thread the toast is built and shown later on the main handler, and no
        // repeat state is recorded.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HandlerUtils.post(runnable);
        } else {
            runnable.run();
            // State is recorded after the show. The flags map to 2000 and 3500 ms, and any other
            // value is taken as milliseconds, for example 1500 for icon toasts.
            lastTime = System.currentTimeMillis();
            lastMessage = text;
            if (duration == Toast.LENGTH_SHORT) {
                lastDuration = SHORT_DELAY;
            } else if (duration == Toast.LENGTH_LONG) {
                lastDuration = LONG_DELAY;
            } else {
                lastDuration = duration;
            }
        }
    }


    public static void showBottomToast(Context context, String text, int duration) {
        showCustomToastWithDurationAndGravity(context, text, null, duration, Gravity.BOTTOM);
    }

    private static void innerShow(Toast toast) {
        if (toast != null) {
            // Any Throwable from the reflection or from show() is printed and swallowed, so
            // callers never see a failure.
            try {
                // Android 7.1 上用安全包装替换 mTN 的 mShow 和 mHandler
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    tryToHack(toast);
                }
                toast.show();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Shows a toast view inside the given view's window (see ToastViewUtils).
     */
    public static void showToastViewInView(android.view.View v, android.view.View toastView, int gravity, long duration) {
        com.tencent.submarine.basic.basicapi.utils.tips.ToastViewUtils.showToastViewInView(v, toastView, gravity, duration);
    }

    /**
     * 取消 toast
     */
    public static void cancel() {
        // Only the latest toast is cancelled; before the first show this does nothing.
        if (mSystemToast != null) {
            mSystemToast.cancel();
        }
    }

    /**
     * Reads Toast's private mTN field by reflection, then its mShow and mHandler fields. Each one
     * is replaced with a RunnableSafe or HandlerSafe wrapping its current value, but only when it
     * has the expected type. Failures are printed here, so innerShow still calls show() on the
     * unchanged toast.
     */
    protected static void tryToHack(Toast toast) {
        try {
            //This is mTN
            Object listener = ReflectUtil.getField(Toast.class, "mTN", toast);
            if (listener != null) {
                //This is mTN.mShow
                Object showMethod = ReflectUtil.getField(listener.getClass(), "mShow", listener);
                if (showMethod instanceof Runnable) {
                    ReflectUtil.setField(listener.getClass(), "mShow", new RunnableSafe((Runnable) showMethod), listener);
                }
                //This is mTN.mHandler
                Object mHandler = ReflectUtil.getField(listener.getClass(), "mHandler", listener);
                if (mHandler instanceof Handler) {
                    ReflectUtil.setField(listener.getClass(), "mHandler", new HandlerSafe((Handler) mHandler), listener);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
