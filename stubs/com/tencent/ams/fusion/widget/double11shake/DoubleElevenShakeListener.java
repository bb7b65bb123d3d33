// Stand-in for the interactive splash widget library's shake callbacks (an ad SDK no registry serves).
package com.tencent.ams.fusion.widget.double11shake;

public interface DoubleElevenShakeListener {
    void onShaking(double force, int times);

    void onShakeComplete(double force);

    void onShakeIconClick();
}
