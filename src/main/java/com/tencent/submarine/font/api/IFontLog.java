package com.tencent.submarine.font.api;

import androidx.annotation.NonNull;

/**
 * Where the font module writes its log.
 */
public interface IFontLog {
    void e(@NonNull String tag, @NonNull String msg);

    void d(@NonNull String tag, @NonNull String msg);

    void i(@NonNull String tag, @NonNull String msg);
}
