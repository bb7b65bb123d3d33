// Push SDK stand-in: what happened to a shown notification (tapped or swiped away).
package com.tencent.android.tpush;

public enum NotificationAction {
    clicked(0), delete(2);

    private final long type;

    NotificationAction(long type) {
        this.type = type;
    }

    public long getType() {
        return type;
    }
}
