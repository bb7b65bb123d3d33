/*
 * A content provider that serves no data: query, getType, insert, delete and update only log and
 * return null or 0. Its one real job is in the two-argument openFile. When the URI carries a push
 * message after the AUTOHORITY prefix, that method reports that the message's remote view was
 * shown. It then defers to the base ContentProvider for the file itself.
 */
package com.tencent.qqlive.module.push;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.FileNotFoundException;

public class PushContentProvider extends ContentProvider {
    public static final String AUTOHORITY = "content://com.tencent.qqlive.pushContentprovider/key=";
    /**
     * msgId of the last reported message, kept per provider instance so the same message is not
     * reported twice in a row.
     */
    private long mLastPushMsgId;
    private String TAG = "QQLive_PushContentProvider";

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        PushLog.i(this.TAG, "query uri " + uri);
        return null;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        PushLog.i(this.TAG, "getType uri " + uri);
        return null;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        PushLog.i(this.TAG, "insert uri " + uri);
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        PushLog.i(this.TAG, "delete uri " + uri);
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        PushLog.i(this.TAG, "update uri " + uri);
        return 0;
    }

    @Override
    @Nullable
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        PushLog.i(this.TAG, "openFile uri " + uri + " mode " + mode);
        if (uri == null) {
            return super.openFile(uri, mode);
        }
        if (!TextUtils.isEmpty(uri.toString())) {
            // the push message JSON is carried after the "key=" prefix
            String pushMsg = uri.toString().trim().replace(AUTOHORITY, "");
            if (!TextUtils.isEmpty(pushMsg)) {
                PushMsgItem msgItem = PushMsgItem.fromJSON(pushMsg);
                // Only consecutive repeats are suppressed: ids 5, 5, 6, 5 produce reports for 5,
                // 6, 5.
                if (msgItem != null && this.mLastPushMsgId != msgItem.msgId) {
                    this.mLastPushMsgId = msgItem.msgId;
                    PushLog.i(this.TAG, "in PushReport " + uri + " mode " + mode);
                    PushReport.reportNotificationShowRemoteview(getContext(), msgItem);
                }
            }
        }
        // Returned whether or not a report was made, so the caller gets whatever the base
        // implementation gives.
        return super.openFile(uri, mode);
    }

    @Override
    @Nullable
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode, @Nullable CancellationSignal signal) throws FileNotFoundException {
        PushLog.i(this.TAG, "openFile uri " + uri + " mode " + mode + " signal " + signal);
        // This overload only logs and delegates; it never reports.
        return super.openFile(uri, mode, signal);
    }
}
