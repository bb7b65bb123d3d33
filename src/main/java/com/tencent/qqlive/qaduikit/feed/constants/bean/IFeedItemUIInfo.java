package com.tencent.qqlive.qaduikit.feed.constants.bean;

/**
 * The size rules of a card whose poster is a grid of item pictures.
 */
public interface IFeedItemUIInfo {
    int getItemHeight(int width);

    int getItemWidth(int width);

    int getSpaceVertical();

    int getSpaceHorizontal();

    int getItemRadius();

    int getItemColsCount();
}
