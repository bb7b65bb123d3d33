/*
 * Builds its layout in code: a full-width header over a body row in which the master pane is as
 * wide as its content and the detail pane takes the rest. Pane view ids are generated once, kept
 * in fields and saved in instance state, so child fragments restored after recreation find
 * containers with the same ids. The frameset is named by class in the arguments and resolved
 * through a static registry that maps an interface to its implementation; registerFrameset must
 * run before the view is created. On each view creation the frameset supplies new header and
 * master fragments, and callers fill the detail pane later through showDetailFragment.
 */
package com.tencent.submarine.business.frameset;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.submarine.business.frameset.api.IFrameset;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A page made of a header on top, and below it a master pane on the left and a detail pane on the
 * right. An IFrameset supplies the header and master fragments; the master shows its choice in
 * the detail pane through showDetailFragment.
 */
public class FramesetFragment extends Fragment {
    private static final String TAG = "FramesetFragment";
    /**
     * Argument holding the frameset class name that createFrameset resolves.
     */
    private static final String KEY_FRAMESET_CLASS = "frameset_class";
    /**
     * The pane ids are saved under these keys so a recreated view reuses them.
     */
    private static final String KEY_HEADER_ID = "frameset_header_id";
    private static final String KEY_MASTER_ID = "frameset_master_id";
    private static final String KEY_DETAIL_ID = "frameset_detail_id";

    /**
     * Implementations of frameset interfaces, by interface.
     */
    private static final Map<Class<? extends IFrameset>, Class<? extends IFrameset>> sImplementations =
            new ConcurrentHashMap<>();

    /**
     * Pane view ids, 0 until onCreateView first chooses them.
     */
    private int mHeaderId;
    private int mMasterId;
    private int mDetailId;

    /**
     * A later call for the same api replaces the earlier implementation.
     */
    public static <T extends IFrameset> void registerFrameset(Class<T> api, Class<? extends T> impl) {
        sImplementations.put(api, impl);
    }

    /**
     * Only the class name goes into the arguments, so the frameset itself is rebuilt from it each
     * time the view is created.
     */
    public static FramesetFragment newInstance(Class<? extends IFrameset> framesetClass) {
        FramesetFragment fragment = new FramesetFragment();
        Bundle args = new Bundle();
        args.putString(KEY_FRAMESET_CLASS, framesetClass.getName());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The frameset named in the arguments: a registered implementation for an interface, or the
     * class itself. Null when it can't be created.
     */
    @SuppressWarnings("unchecked")
    static IFrameset createFrameset(String className) {
        try {
            // An unknown name throws ClassNotFoundException, which the catch turns into null.
            Class<? extends IFrameset> clazz = (Class<? extends IFrameset>) Class.forName(className);
            // E.g. after registerFrameset(IFoo.class, Foo.class), the name of IFoo resolves to
            // Foo; an unregistered concrete class is used as given.
            Class<? extends IFrameset> impl = sImplementations.get(clazz);
            if (impl != null) {
                clazz = impl;
            }
            // An unregistered interface can't be instantiated.
            if (clazz.isInterface()) {
                Log.e(TAG, "no implementation of " + className);
                return null;
            }
            // Needs a no-argument constructor reachable from here; otherwise the exception path
            // returns null.
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "createFrameset " + className, e);
            return null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Ids are restored before the checks below, so the generated ones don't replace the ones
        // restored child fragments expect.
        if (savedInstanceState != null) {
            mHeaderId = savedInstanceState.getInt(KEY_HEADER_ID, mHeaderId);
            mMasterId = savedInstanceState.getInt(KEY_MASTER_ID, mMasterId);
            mDetailId = savedInstanceState.getInt(KEY_DETAIL_ID, mDetailId);
        }
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout header = new FrameLayout(inflater.getContext());
        // generateViewId never returns 0, so 0 marks an id not yet chosen.
        mHeaderId = mHeaderId != 0 ? mHeaderId : View.generateViewId();
        header.setId(mHeaderId);
        root.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout body = new LinearLayout(inflater.getContext());
        body.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout master = new FrameLayout(inflater.getContext());
        mMasterId = mMasterId != 0 ? mMasterId : View.generateViewId();
        master.setId(mMasterId);
        body.addView(master, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        FrameLayout detail = new FrameLayout(inflater.getContext());
        mDetailId = mDetailId != 0 ? mDetailId : View.generateViewId();
        detail.setId(mDetailId);
        body.addView(detail, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        // Height 0 with weight 1 lets the body fill the space under the header.
        root.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments or a frameset that can't be created leave all panes empty.
        IFrameset frameset = args == null ? null : createFrameset(args.getString(KEY_FRAMESET_CLASS));
        if (frameset == null) {
            return;
        }
        // Runs on every view creation, so new header and master fragments replace any the child
        // manager restored.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment header = frameset.generateHeaderFragment();
        if (header != null) {
            transaction.replace(mHeaderId, header);
        }
        Fragment master = frameset.generateMasterFragment();
        if (master != null) {
            transaction.replace(mMasterId, master);
        }
        // Committing after state is saved does not throw; the change can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the ids are saved; the frameset is rebuilt from the arguments.
        outState.putInt(KEY_HEADER_ID, mHeaderId);
        outState.putInt(KEY_MASTER_ID, mMasterId);
        outState.putInt(KEY_DETAIL_ID, mDetailId);
    }

    /**
     * Shows a fragment in the detail pane, in place of the one shown before.
     */
    public void showDetailFragment(Fragment fragment) {
        // Ignored when the fragment is not added, since its child fragment manager needs it
        // attached.
        if (fragment == null || !isAdded()) {
            return;
        }
        // No back-stack entry is added, so Back does not bring the previous detail fragment back.
        getChildFragmentManager().beginTransaction()
                .replace(mDetailId, fragment)
                .commitAllowingStateLoss();
    }
}
