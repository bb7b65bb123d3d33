package com.tencent.submarine.business.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.tddiag.TDDiag;
import com.tencent.tddiag.protocol.UploadListener;

/**
 * Sends the app's logs for a user's report: uploads them through the diagnosis SDK and hands the
 * upload's id on (copied, or shared through the system share sheet).
 */
public final class ShareLogUtils {
    private static final String LABEL = "userReport";

    private ShareLogUtils() {
    }

    /** Uploads the logs; when done, the upload id is copied and, if asked, shown. */
    public static void uploadLogReport(Context context, boolean showToast) {
        upload(context, showToast, null);
    }

    /** Uploads the logs, then opens the share sheet with the upload id. */
    public static void shareAndUploadLog(Activity activity) {
        if (activity == null) {
            return;
        }
        upload(activity, false, activity);
    }

    private static void upload(Context context, boolean showToast, Activity shareFrom) {
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        TDDiag.uploadLogs(LABEL, 0, 0, null, null, null, new UploadListener() {
            @Override
            public void onSuccess(long taskId, String url) {
                main.post(() -> done(app, showToast, shareFrom, "log upload id: " + taskId));
            }

            @Override
            public void onFailure(long taskId, int code, String message) {
                main.post(() -> Toast.makeText(app, "log upload failed: " + code, Toast.LENGTH_SHORT).show());
            }
        }, false);
    }

    private static void done(Context app, boolean showToast, Activity shareFrom, String text) {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(LABEL, text));
        }
        if (showToast) {
            Toast.makeText(app, text, Toast.LENGTH_LONG).show();
        }
        if (shareFrom != null && !shareFrom.isFinishing()) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            shareFrom.startActivity(Intent.createChooser(send, null));
        }
    }
}
