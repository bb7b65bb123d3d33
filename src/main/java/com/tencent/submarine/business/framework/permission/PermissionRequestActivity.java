package com.tencent.submarine.business.framework.permission;

import android.app.Activity;

/**
 * The screen that asks for a runtime permission. Pop-ups that need the top activity skip it.
 */
public class PermissionRequestActivity extends Activity {
}
