/*
 * Maps JCE command words to named constants and back. Each constant records its name and value and
 * registers itself in a static table, which the two convert methods scan in order.
 */
package com.tencent.qqlive.ona.protocol.jce;

/**
 * JCE 命令字枚举：命令名（回包类名去掉 Response）到命令字
 */
public final class QQVideoJCECmd implements java.io.Serializable {
    /**
     * Must stay declared above the constants: static fields initialise in order and each
     * constructor stores into this array, so moving it down leaves it null and class loading
     * fails. Its size must equal the number of constants.
     */
    private static QQVideoJCECmd[] __values = new QQVideoJCECmd[5];
    private int __value;
    private String __T = new String();

    public static final int _WatchRecordListV1 = 0xE101;
    public static final QQVideoJCECmd WatchRecordListV1 = new QQVideoJCECmd(0, _WatchRecordListV1, "WatchRecordListV1");
    public static final int _WatchRecordUploadV1 = 0xE102;
    public static final QQVideoJCECmd WatchRecordUploadV1 = new QQVideoJCECmd(1, _WatchRecordUploadV1, "WatchRecordUploadV1");
    public static final int _WatchRecordDeleteV1 = 0xE103;
    public static final QQVideoJCECmd WatchRecordDeleteV1 = new QQVideoJCECmd(2, _WatchRecordDeleteV1, "WatchRecordDeleteV1");
    public static final int _AdInsideAnchor = 0xE201;
    public static final QQVideoJCECmd AdInsideAnchor = new QQVideoJCECmd(3, _AdInsideAnchor, "AdInsideAnchor");
    public static final int _AdInsideVideo = 0xE202;
    public static final QQVideoJCECmd AdInsideVideo = new QQVideoJCECmd(4, _AdInsideVideo, "AdInsideVideo");

    /**
     * Linear scan of the table: convert(0xE202) returns AdInsideVideo, and a value that no
     * constant has returns null.
     */
    public static QQVideoJCECmd convert(int val) {
        for (QQVideoJCECmd cmd : __values) {
            if (cmd.value() == val) {
                return cmd;
            }
        }
        return null;
    }

    public static QQVideoJCECmd convert(String val) {
        for (QQVideoJCECmd cmd : __values) {
            if (cmd.toString().equals(val)) {
                return cmd;
            }
        }
        return null;
    }

    public int value() {
        return __value;
    }

    public String toString() {
        return __T;
    }

    private QQVideoJCECmd(int index, int val, String s) {
        __T = s;
        __value = val;
        __values[index] = this;
    }
}
