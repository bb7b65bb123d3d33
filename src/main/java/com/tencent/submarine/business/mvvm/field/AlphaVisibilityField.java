package com.tencent.submarine.business.mvvm.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * A view's visibility, changed with an alpha animation of the given duration.
 */
public class AlphaVisibilityField extends BaseObservableField<AlphaVisibilityField.Config> {
    public static class Config {
        public final int visibility;
        public final long duration;

        public Config(int visibility, long duration) {
            this.visibility = visibility;
            this.duration = duration;
        }
    }
}
