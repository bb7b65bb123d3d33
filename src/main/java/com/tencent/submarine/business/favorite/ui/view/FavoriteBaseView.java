package com.tencent.submarine.business.favorite.ui.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 收藏模块的UI基类
 */
public interface FavoriteBaseView {
    /**
     * 展示缺省页
     */
    void showEmptyView();

    /**
     * 展示错误页
     */
    void showErrorView(int errorType,int errorCode);

    /**
     * 隐藏错误页
     */
    void hideErrorView();

    /**
     * 获取列表容器
     *
     * @return RecyclerView
     */
    RecyclerView getContentContainer();

    /**
     * 获取上报页面id
     *
     * @return {@link String}
     */
    String getPageId();
}
