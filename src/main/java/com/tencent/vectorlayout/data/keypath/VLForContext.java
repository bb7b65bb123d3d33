package com.tencent.vectorlayout.data.keypath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stack of "vl:for" loops around a node. Resolves the loop names in a token to absolute key
 * paths: "item.title" inside a loop over "list" at index 2 is "list.2.title".
 */
public class VLForContext {
    private final ArrayList<VLForInfo> mStack = new ArrayList<>();

    public VLForContext shallowCopy() {
        VLForContext copy = new VLForContext();
        copy.mStack.addAll(mStack);
        return copy;
    }

    public VLForContext push(VLForInfo info) {
        mStack.add(info);
        return this;
    }

    public VLForInfo getTopForInfo() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    /** The innermost loop whose index name is the token, or null. */
    public VLForInfo queryForInfoByKeyPath(String token) {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            if (mStack.get(i).getIndexName().equals(token.trim())) {
                return mStack.get(i);
            }
        }
        return null;
    }

    public VLKeyPath getAbsoluteKeyPath(String token) {
        List<String> segments = VLKeyPath.parse(token).getSegments();
        if (segments.isEmpty()) {
            return VLKeyPath.parse(token);
        }
        for (int i = mStack.size() - 1; i >= 0; i--) {
            VLForInfo info = mStack.get(i);
            if (info.getItemName().equals(segments.get(0)) && info.getListKeyPath() != null) {
                // The list's path is already absolute: its node resolved it in the outer loops.
                return info.getListKeyPath().append(Arrays.asList(String.valueOf(info.getCurIndex())))
                        .append(segments.subList(1, segments.size()));
            }
        }
        return VLKeyPath.parse(token);
    }
}
