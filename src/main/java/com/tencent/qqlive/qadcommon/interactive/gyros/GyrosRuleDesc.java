package com.tencent.qqlive.qadcommon.interactive.gyros;

/**
 * The turn rule of a gyroscope light interaction: direction (0 any, 1 left, 2 right), the angle
 * ratio to reach (degrees), the texts, the show window (ms) and the egg page zip.
 */
public class GyrosRuleDesc {
    public int direction;
    public float ratio;
    public String title;
    public String desc;
    public int startTime;
    public int endTime;
    public String zipUrlStr;
}
