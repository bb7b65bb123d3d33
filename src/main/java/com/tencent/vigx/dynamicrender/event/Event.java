package com.tencent.vigx.dynamicrender.event;

/**
 * A touch on the element tree: action 2001 down, 2002 move, 2003 up, 2004 cancel; position in
 * device pixels and speed.
 */
public class Event {
    public int action;
    public float x;
    public float y;
    public float xSpeed;
    public float ySpeed;
}
