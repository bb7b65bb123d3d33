/*
 * Turns a remaining countdown in milliseconds into whole seconds and posts it to a handler bound
 * to the main looper, so the update runs on the main thread whoever calls setCountDown.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

/**
 * 广告倒计时视图
 */
public class AdCountView extends FrameLayout {

  public void setCountDown(int millisUntilFinished) {
    if (millisUntilFinished < 0) {
      return;
    }
    // Truncating division: 4999 ms gives 4 seconds, 999 ms gives 0.
    int senconds = millisUntilFinished / 1000;
    // 1005: 倒计时消息
    Message msg = handler.obtainMessage(1005);
    msg.arg1 = senconds;
    // 回调更新UI
    handler.sendMessage(msg);
  }

  private static enum ViewState {
    DEFAULT, // 默认
    RESIZED, // 调整尺寸
    HIDDEN, // 隐藏
    OPENED, // 跳转
    REMOVED, // 移除
    CLOSED, // 关闭
    DESTROYED // 销毁
  }

  // 消息handler对象
  private Handler handler = new Handler(Looper.getMainLooper());

  protected AdCountView(Context context) {
    super(context);
  }
}
