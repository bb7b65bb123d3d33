/*
 * Mutable holder for how one notice is shown, passed to the view by GoldCoinNoticeQueue; fields
 * are public and setParams overwrites all five at once. The queue sleeps for duration milliseconds
 * before hiding.
 */
package com.tencent.submarine.promotionevents.reward.noticequeue;

public class GoldCoinNoticeParams {
    public long duration; // 显示时长，为0则常驻显示
    public String text; // 显示文本内容
    public boolean showRightIcon; // 是否显示右侧icon
    public float startWidth; // 初始状态宽度
    public boolean showAnim; // 显示与隐藏是否展示动画

    public void setParams(long duration, String text, boolean showRightIcon, float startWidth, boolean showAnim) {
        this.duration = duration;
        this.text = text;
        this.showRightIcon = showRightIcon;
        this.startWidth = startWidth;
        this.showAnim = showAnim;
    }
}
