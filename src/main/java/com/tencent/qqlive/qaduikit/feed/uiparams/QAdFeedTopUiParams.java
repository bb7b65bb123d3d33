/*
 * Adds no fields; QAdInsFeedTitleTopUI reads its top and bottom margins.
 */
package com.tencent.qqlive.qaduikit.feed.uiparams;

public class QAdFeedTopUiParams extends QAdFeedBaseUiParams {
}
