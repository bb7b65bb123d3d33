package com.tencent.submarine.business.report;

import android.content.Context;
import android.net.Uri;

/**
 * The URIs of {@link TimeProvider}: its authority is the app's package name + ".timeprovider" (the manifest's
 * provider entry); the server time it learns is told as a change of base/serverTime/elapsedRealTime.
 */
public final class TimeUriHelper {
    private TimeUriHelper() {
    }

    public static Uri getBaseUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".timeprovider/time");
    }
}
