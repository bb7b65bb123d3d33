package com.tencent.ads.view;

import android.content.Context;
import android.view.View;

import com.tencent.adcore.view.AdViewListener;

/**
 * 由外部实现的广告服务接口，SDK通过它调用外部提供的服务。
 */
public interface AdServiceHandler extends AdViewListener {

  /**
   * View生命周期的回调
   */
  interface ViewCallback {
    /**
     * 创建View
     * 
     * @param context 上下文
     * @return 返回一个View
     */
    public View createView(Context context);

    /**
     * View处于显示可见状态
     */
    public void onShow();

    /**
     * View处于不可见状态了
     */
    public void onHide();
  }

  /**
   * 获取View生命周期的回调
   * 
   * @return ViewCallback
   */
  public ViewCallback getViewCallback();

  /**
   * 服务相关的数据类型
   */
  enum Data {
    /**
     * These constants are lower case, so name() and valueOf() use exactly these spellings.
     * Renaming a constant changes those strings.
     */
    action, // 广告的动作
    scanUri // 扫一扫的uri
  }
}
