package com.tencent.vectorlayout.data.property;

import com.tencent.vectorlayout.data.keypath.VLKeyPath;

/**
 * The value of a "vl:for" statement: the list expression and the key path of the list it read.
 */
public class VLForPropertyValue extends VLPropertyValue {

    public VLForPropertyValue(String listExpression, Observer observer) {
        super("vl:for", listExpression, observer);
    }

    /** The list's absolute key path (the last one the expression read), or null before evaluation. */
    public VLKeyPath getKeyPath() {
        VLKeyPath last = null;
        for (VLKeyPath keyPath : getObservedKeyPaths()) {
            last = keyPath;
        }
        return last;
    }
}
