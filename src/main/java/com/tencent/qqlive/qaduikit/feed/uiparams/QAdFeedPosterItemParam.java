/*
 * Adds no fields, reusing the base layout values under its own type.
 */
package com.tencent.qqlive.qaduikit.feed.uiparams;

public class QAdFeedPosterItemParam extends QAdFeedBaseUiParams {
}
