package com.tencent.submarine.business.classification.interfaces;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.submarine.business.classification.meta.Rank;

/**
 * Decides the performance tier of the device.
 */
public interface ClassifierApi {
    Rank defineRank(@NonNull Context context);
}
