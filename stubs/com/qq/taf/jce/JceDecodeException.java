// Stand-in for the TAF/JCE serialization runtime: thrown when JCE bytes do not decode.
package com.qq.taf.jce;

public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String message) {
        super(message);
    }
}
