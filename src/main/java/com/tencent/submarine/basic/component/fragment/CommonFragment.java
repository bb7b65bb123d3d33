package com.tencent.submarine.basic.component.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class CommonFragment extends Fragment {

    /**
     * Whether the fragment is attached to a live activity.
     */
    public boolean isActivityAvailable() {
        return getActivity() != null && !getActivity().isFinishing() && isAdded();
    }
}
