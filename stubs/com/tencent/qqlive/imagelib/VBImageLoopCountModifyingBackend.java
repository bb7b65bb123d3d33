// Replacement of the image library's animation helper (the maker's image module is not in the tree):
// an animation backend that plays another backend's frames with a loop count of its own.
package com.tencent.qqlive.imagelib;

import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;

public class VBImageLoopCountModifyingBackend extends AnimationBackendDelegate<AnimationBackend> {
    private final int mLoopCount;

    public VBImageLoopCountModifyingBackend(AnimationBackend animationBackend, int loopCount) {
        super(animationBackend);
        mLoopCount = loopCount;
    }

    @Override
    public int getLoopCount() {
        return mLoopCount;
    }
}
