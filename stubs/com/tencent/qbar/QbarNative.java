// Stand-in for the native barcode library's result type (outside SDK): one decoded code.
package com.tencent.qbar;

public class QbarNative {

    public static class QBarResult {
        public int typeID;
        public String typeName;
        public String data;
        public String charset;
        public byte[] rawData;

        @Override
        public String toString() {
            return "QBarResult{typeName=" + typeName + ", data=" + data + "}";
        }
    }
}
