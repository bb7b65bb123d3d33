package com.tencent.submarine.application;

import com.tencent.submarine.basic.basicapi.BasicApplication;

/**
 * The app's Application, named by the manifest.
 */
public class SubmarineApplication extends BasicApplication {
}
