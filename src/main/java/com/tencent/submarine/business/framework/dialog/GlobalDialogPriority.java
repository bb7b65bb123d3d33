/*
 * Named dialog priority levels as plain ints from 0 to 100, with forced app update the largest.
 */
package com.tencent.submarine.business.framework.dialog;

public final class GlobalDialogPriority {
    public static final int PRIORITY_COMMON = 0;

    public static final int PRIORITY_APP_UPDATE = 50;

    public static final int PRIORITY_REDENVELOPE = 70;

    public static final int PRIORITY_PRIVATE_PROTOCOL = 90;

    public static final int PRIORITY_FORCE_APP_UPDATE = 100;
}
