/*
 * Turns a native QBar decode result into a scan-package type with getters, built by copying the
 * typeName, data, charset, rawData and typeID fields from the native result.
 */
package com.tencent.qbar.scan;

import com.tencent.qbar.QbarNative;

public class ScanResult extends QbarNative.QBarResult {

    public static ScanResult create(QbarNative.QBarResult result) {
        ScanResult scanResult = new ScanResult();
        scanResult.typeName = result.typeName;
        scanResult.data = result.data;
        scanResult.charset = result.charset;
        // Only the array reference is copied, so both objects share the same raw bytes.
        scanResult.rawData = result.rawData;
        scanResult.typeID = result.typeID;
        return scanResult;
    }


    /**
     * Returns the copied typeName; the numeric code is available from getTypeId.
     */
    public String getType() {
        return typeName;
    }

    /**
     * result string内容
     * @return string content
     */
    public String getData() {
        return data;
    }

    /**
     * raw data
     * @return byte
     */
    public byte[] getRawData() {
        return rawData;
    }

    public String getCharset() {
        return charset;
    }

    public int getTypeId() {
        return typeID;
    }
}
