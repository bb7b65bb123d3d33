/*
 * Unchecked exception for misuse of the list adapter; doThrow raises it with the given message.
 */
package com.tencent.qqlive.modules.adapter_architecture;

/**
 * 列表适配器的使用错误
 */
public class AdapterException extends RuntimeException {
    public AdapterException(String message) {
        super(message);
    }

    public static void doThrow(String message) {
        throw new AdapterException(message);
    }
}
