package com.tencent.vectorlayout.data.reactivity;

/**
 * Creates effects: each runs at once and is returned so its owner can run it again on a change.
 */
public class VLReactivity {

    public VLEffect effect(VLEffect.Closure closure) {
        VLEffect effect = new VLEffect(closure);
        effect.run();
        return effect;
    }
}
