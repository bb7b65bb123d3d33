package com.tencent.submarine.ui.fragment;

import com.tencent.submarine.business.mvvm.attachable.BaseFeedsAttachPlayerProxy;

/**
 * The feeds player page for any feeds attach-player proxy (the home page's player builds on it).
 */
public class FeedsPlayerFragment extends BaseFeedsPlayerFragment<BaseFeedsAttachPlayerProxy> {
}
