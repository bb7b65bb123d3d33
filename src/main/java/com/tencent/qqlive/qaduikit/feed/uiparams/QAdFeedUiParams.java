/*
 * Adds no fields; IFeedLayoutConfig.getFeedUIParams returns this type.
 */
package com.tencent.qqlive.qaduikit.feed.uiparams;

public class QAdFeedUiParams extends QAdFeedBaseUiParams {
}
