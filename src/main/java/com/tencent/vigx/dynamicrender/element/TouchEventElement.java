package com.tencent.vigx.dynamicrender.element;

import com.tencent.vigx.dynamicrender.event.Event;

/**
 * An element that takes touches: a down then an up on it is a tap (onClick); a cancel drops the
 * pending tap.
 */
public abstract class TouchEventElement {
    private boolean mPressed;

    /** This element when it takes the touch, else null. */
    protected TouchEventElement captureTouchElement(Event event) {
        return isClickable() ? this : null;
    }

    protected boolean isClickable() {
        return false;
    }

    /** Feeds one touch event; returns this element when it used the event, else null. */
    public TouchEventElement tryTouch(Event event) {
        switch (event.action) {
            case 2001:
                mPressed = true;
                return this;
            case 2002:
                return mPressed ? this : null;
            case 2003:
                if (mPressed) {
                    mPressed = false;
                    return onClick(event) ? this : null;
                }
                return null;
            case 2004:
                mPressed = false;
                return null;
            default:
                return null;
        }
    }

    protected boolean onClick(Event event) {
        return false;
    }
}
