/*
 * Pins home-screen shortcuts that open an action URL through OpenActivity. The icon-path overload
 * checks its inputs, fetches the bitmap asynchronously and hands it to the bitmap overload. That
 * overload checks launcher support and looks for an already pinned shortcut with the same id,
 * crops the icon to a square and asks the launcher to pin it. The action URL serves as the
 * shortcut id, which is how isExist finds duplicates. ShortcutReceiver gets the launcher's
 * callback broadcast and shows the success toast.
 */
package com.tencent.submarine.business.framework.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.tencent.submarine.basic.basicapi.helper.toast.ToastHelper;
import com.tencent.submarine.basic.imageloaderimpl.ImageFetchHelper;
import com.tencent.submarine.basic.route.OpenActivity;
import com.tencent.submarine.business.framework.R;

import java.util.List;

public class ShortcutUtils {

    /**
     * add shortcut
     *
     * @param context      page context
     * @param iconPath     shortcut icon url
     * @param shortcutName shortcut name
     * @param actionUrl    url for shortcut open
     */
    public static void addShortcut(final Context context, String iconPath, final String shortcutName, final String actionUrl) {
        // Any missing argument ends with the failure toast before an image is fetched.
        if (context == null || TextUtils.isEmpty(iconPath) || TextUtils.isEmpty(shortcutName) || TextUtils.isEmpty(actionUrl)) {
            ToastHelper.showToast(context, R.string.shortcut_add_fail);
            return;
        }
        ImageFetchHelper.fetchBitmapAsync(iconPath, new ImageFetchHelper.Callback() {
            @Override
            public void onSuccess(Bitmap result, String tag) {
                // The returned flag is not checked here; of the failure paths, only an existing
                // shortcut shows its own toast.
                addShortcut(context, result, shortcutName, actionUrl);
            }

            @Override
            public void onFail(String tag) {
                ToastHelper.showToast(context, R.string.shortcut_add_fail);
            }

            @Override
            public void onCancel(String tag) {
                ToastHelper.showToast(context, R.string.shortcut_add_fail);
            }
        });
    }

    /**
     * add shortcut
     *
     * @param context      page context
     * @param icon         shortcut icon
     * @param shortcutName shortcut name
     * @param actionUrl    url for shortcut open
     */
    public static boolean addShortcut(final Context context, final Bitmap icon, final String shortcutName, final String actionUrl) {
        if (context == null || icon == null || TextUtils.isEmpty(shortcutName) || TextUtils.isEmpty(actionUrl)) {
            return false;
        }
        // On launchers that cannot pin shortcuts the method returns false without a toast.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            if (isExist(context, actionUrl)) {
                ToastHelper.showToast(context, R.string.shortcut_exist);
                return false;
            }

            Intent shortcutIntent = getShortCutIntent(context, actionUrl);
            Bitmap iconBitmap = createShortcutIcon(icon);
            // Using the action URL as the id is what lets isExist detect the same shortcut later.
            ShortcutInfoCompat pinShortcutInfo = new ShortcutInfoCompat.Builder(context, actionUrl)
                    .setIcon(IconCompat.createWithBitmap(iconBitmap))
                    .setShortLabel(shortcutName)
                    .setIntent(shortcutIntent)
                    .build();
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every request.
            // ShortcutReceiver runs only when the launcher confirms the pin, while the returned
            // value only says whether the request was handed over.
            PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, ShortcutReceiver.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            return ShortcutManagerCompat.requestPinShortcut(context,
                    pinShortcutInfo,
                    shortcutCallbackIntent.getIntentSender());
        }
        return false;
    }

    public static boolean isExist(final Context context, final String actionUrl) {
        if (context == null || TextUtils.isEmpty(actionUrl)) {
            // Invalid input reports true, so callers treat it as already present and do not add a
            // shortcut.
            return true;
        }
        // ShortcutManager exists only from API 25; below that no pinned shortcuts can be listed,
        // so the method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            List<ShortcutInfo> shortcutInfoList = shortcutManager.getPinnedShortcuts();
            for (ShortcutInfo shortcutInfo : shortcutInfoList) {
                if (shortcutInfo != null && actionUrl.equals(shortcutInfo.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    // jump action for click
    private static Intent getShortCutIntent(Context context, String actionUrl) {
        Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);
        shortcutIntent.setData(Uri.parse(actionUrl));
        // A non-Activity context gets FLAG_ACTIVITY_NEW_TASK so the activity can be started
        // outside an existing task.
        if (!(context instanceof Activity)) {
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        shortcutIntent.setClass(context, OpenActivity.class);
        return shortcutIntent;
    }

    private static Bitmap createShortcutIcon(Bitmap icon) {
        Bitmap bitmap = icon;
        Matrix matrix = new Matrix();

        // center crop横版截取桌面图标
        if (bitmap.getWidth() > bitmap.getHeight()) {
            // Landscape icons are cropped to a centred square. Example: 300x200 takes a 200x200
            // square starting at x = 50.
            bitmap = Bitmap.createBitmap(icon, (bitmap.getWidth() - bitmap.getHeight()) / 2, 0, bitmap.getHeight(), bitmap.getHeight(), matrix, true);

        } else if (bitmap.getWidth() < bitmap.getHeight()) { // center top竖版截取图标
            // Portrait icons are cropped near the top, offset by one twelfth of the height. If
            // that would overflow, the offset is centred instead. Example: 120x240 gives offset 20
            // and a 120x120 crop from y = 20; 200x210 gives 217 > 210, so the crop starts at y =
            // 5. A square icon is returned unchanged.
            int offset = bitmap.getHeight() / 12;
            int offsetH = bitmap.getWidth() + offset > bitmap.getHeight() ? (bitmap.getHeight() - bitmap.getWidth()) / 2
                    : offset;

            bitmap = Bitmap.createBitmap(icon, 0, offsetH, bitmap.getWidth(), bitmap.getWidth(), matrix, true);
        }

        return bitmap;
    }

    public static class ShortcutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ToastHelper.showToast(context, R.string.shortcut_add_success);
        }
    }

}
