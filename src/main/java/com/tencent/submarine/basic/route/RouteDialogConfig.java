/*
 * Route entry for a dialog: a resource id plus the int code of a RouteDialogType, made Parcelable
 * so it can be carried in an Intent or Bundle. writeToParcel and the Parcel constructor write and
 * read the same two ints in the same order.
 */
package com.tencent.submarine.basic.route;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 针对Dialog的路由配置
 *
 */

public class RouteDialogConfig implements Parcelable {

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<RouteDialogConfig> CREATOR = new Creator<RouteDialogConfig>() {
        @Override
        public RouteDialogConfig createFromParcel(Parcel in) {
            return new RouteDialogConfig(in);
        }

        @Override
        public RouteDialogConfig[] newArray(int size) {
            return new RouteDialogConfig[size];
        }
    };

    private int dialogResId;
    private int dialogTypeValue;

    public RouteDialogConfig() {}

    /**
     * @param dialogResId   dialog的资源id
     * @param dialogType    dialog的类型
     */
    public RouteDialogConfig(int dialogResId, RouteDialogType dialogType) {
        this.dialogResId = dialogResId;
        // Only the enum's int value is kept, so dialogType must be non-null or this throws
        // NullPointerException.
        this.dialogTypeValue = dialogType.getValue();
    }

    public int getDialogResId() {
        return dialogResId;
    }

    public void setDialogResId(int dialogResId) {
        this.dialogResId = dialogResId;
    }

    public int getDialogTypeValue() {
        return dialogTypeValue;
    }

    public void setDialogTypeValue(int dialogType) {
        this.dialogTypeValue = dialogType;
    }

    /**
     * Reads must follow the write order in writeToParcel (resource id, then type); swapping them
     * would exchange the two values.
     */
    protected RouteDialogConfig(Parcel in) {
        dialogResId = in.readInt();
        dialogTypeValue = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dialogResId);
        dest.writeInt(dialogTypeValue);
    }

}
