/*
 * Stand-in for the outside browser-kernel SDK's SSL error handler (not served): the kernel hands on
 * to Android's WebView, whose own handler decides; the app's callbacks only read the error.
 */
package com.tencent.smtt.export.external.interfaces;

public class SslErrorHandler {
}
