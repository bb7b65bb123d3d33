/*
 * Binds the generic pendant carousel to the home page's third spot through two fixed keys;
 * rotation, taps and hiding all come from PendantCarousel.
 */
package com.tencent.submarine.promotionevents.pendant;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.promotionevents.pendant.layout.PendantCarousel;

/**
 * The third pendant spot of the home page.
 */
public class ThirdCarousel extends PendantCarousel {
    public ThirdCarousel(@NonNull Context context) {
        super(context);
    }

    /**
     * Goes through PendantCarousel's constructor chain, which adds a zero default style attribute.
     */
    public ThirdCarousel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getCarouselKey() {
        return "third";
    }

    @Override
    public String getTabDataKey() {
        return "third_pendants";
    }
}
