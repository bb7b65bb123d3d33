/*
 * Supplies the header and master fragments for a frameset page.
 */
package com.tencent.submarine.business.frameset.api;

import androidx.fragment.app.Fragment;

public interface IFrameset {

    Fragment generateHeaderFragment();

    Fragment generateMasterFragment();
}
