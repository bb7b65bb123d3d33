/*
 * Supplies the panes for the video library frameset: the master pane is a new
 * VideoLibraryMasterFragment and no header pane is given. VideoLibraryActivity hands this class to
 * FramesetFragment.
 */
package com.tencent.submarine.business.videohub.api;

import androidx.fragment.app.Fragment;

import com.tencent.submarine.business.frameset.api.IFrameset;
import com.tencent.submarine.business.videohub.ui.VideoLibraryMasterFragment;

/**
 * 片库页fragment的工厂类。
 */
public class VideoLibraryFragmentFactory implements IFrameset {

    @Override
    public Fragment generateMasterFragment() {
        return VideoLibraryMasterFragment.newInstance();
    }

    @Override
    public Fragment generateHeaderFragment() {
        return null;
    }
}
