// Stand-in for the TAF/JCE serialization runtime: thrown when a value cannot be JCE-encoded.
package com.qq.taf.jce;

public class JceEncodeException extends RuntimeException {
    public JceEncodeException(String message) {
        super(message);
    }
}
