/*
 * Subclass of the AndroidX FileProvider that adds no behavior, giving the app a separate provider
 * class.
 */
package com.tencent.qqlive.modules.vb.loginservice;

import androidx.core.content.FileProvider;

public class QQFileProvider extends FileProvider {
}
