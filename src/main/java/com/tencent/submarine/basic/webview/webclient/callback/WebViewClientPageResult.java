/*
 * Holds the outcome of one web page load (error code and message, a local-package flag, a webview
 * type and the requested URL) as a Parcelable so it can be passed through Android parcels. Reading
 * and writing must follow the same field order.
 */
package com.tencent.submarine.basic.webview.webclient.callback;

import android.os.Parcel;
import android.os.Parcelable;

public class WebViewClientPageResult implements Parcelable {

    private int errorCode;
    private String errorMessage;
    /**
     * Kept as an int rather than a boolean; buildPageResult in WebAppManager stores 1 or 0 here.
     */
    private int useLocalPackage;
    private int webViewType;
    private String requestUrl;

    /**
     * Required by the Parcelable contract; the platform calls it to rebuild single instances and
     * typed arrays from a parcel.
     */
    public static final Parcelable.Creator<WebViewClientPageResult> CREATOR = new Parcelable.Creator<WebViewClientPageResult>() {
        @Override
        public WebViewClientPageResult createFromParcel(Parcel source) {
            return new WebViewClientPageResult(source);
        }

        @Override
        public WebViewClientPageResult[] newArray(int size) {
            return new WebViewClientPageResult[size];
        }
    };

    public WebViewClientPageResult() {

    }

    /**
     * Reads int, string, int, int, string in the order writeToParcel wrote them. A field added or
     * moved in only one of the two methods makes every later field read from the wrong position.
     */
    protected WebViewClientPageResult(Parcel in) {
        this.errorCode = in.readInt();
        this.errorMessage = in.readString();
        this.useLocalPackage = in.readInt();
        this.webViewType = in.readInt();
        this.requestUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errorCode);
        dest.writeString(this.errorMessage);
        dest.writeInt(this.useLocalPackage);
        dest.writeInt(this.webViewType);
        dest.writeString(this.requestUrl);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getUseLocalPackage() {
        return useLocalPackage;
    }

    public void setUseLocalPackage(int useLocalPackage) {
        this.useLocalPackage = useLocalPackage;
    }

    public int getWebViewType() {
        return webViewType;
    }

    public void setWebViewType(int webViewType) {
        this.webViewType = webViewType;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    @Override
    public String toString() {
        return "WebViewClientPageResult{" +
                "errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", useLocalPackage=" + useLocalPackage +
                ", webViewType=" + webViewType +
                ", requestUrl='" + requestUrl + '\'' +
                '}';
    }
}
