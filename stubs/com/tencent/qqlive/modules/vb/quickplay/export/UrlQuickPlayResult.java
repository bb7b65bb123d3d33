/*
 * Stand-in of the quick-play SDK's result for one video (the maker's quick-play module is not in
 * the build): the prepared play info, if any.
 */
package com.tencent.qqlive.modules.vb.quickplay.export;

public class UrlQuickPlayResult {
    public QuickXmlAsset mXmlAsset;
}
