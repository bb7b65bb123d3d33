/*
 * Keeps a list of icon controllers along with the latest action requester and status getter, and
 * pushes both to every controller already added and to each one added later. The setters skip work
 * when handed the same instance again. release releases and drops the controllers but keeps the
 * stored requester and getter, so controllers added afterwards still receive them.
 */
package com.tencent.submarine.android.component.playerwithui.layer.controlui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.controller.AbsPlayerIconController;
import com.tencent.submarine.android.component.playerwithui.controller.controllbar.ControlBarActionRequester;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚合PlayerController相关操作管理类，包含事件添加、释放。
 * 后面如果有新的PlayerController，就执行addController方法。然后在适当的时机，执行release方法。
 */
public class IconControllerManager {

    private static final String TAG = "IconControllerManager";
    @NonNull
    private final List<AbsPlayerIconController> controllerList = new ArrayList<>();
    @Nullable
    private ControlBarActionRequester actionRequester;
    @Nullable
    private PlayerStatusLiveDataGetter liveDataGetter;

    /**
     * 添加PlayerController。
     *
     * @param iconController 播放器控制器。
     */
    public boolean addController(@NonNull AbsPlayerIconController iconController) {
        // Duplicates are found with contains, so a controller already present is not wired twice
        // and the call returns false.
        if (controllerList.contains(iconController)) {
            return false;
        }
        controllerList.add(iconController);

        // Only values set earlier are pushed here; a later setter call reaches this controller
        // through the setter loops.
        if (liveDataGetter != null) {
            iconController.setPlayerStatusLiveDataGetter(liveDataGetter);
        }
        if (actionRequester != null) {
            iconController.setControlBarActionRequester(actionRequester);
        }
        return true;
    }

    /**
     * 释放
     */
    public void release() {
        for (AbsPlayerIconController controller : controllerList) {
            controller.release();
        }
        // Clearing after the loop means each controller gets exactly one release call per release.
        controllerList.clear();
    }

    /**
     * 收集{@link ControlBarActionRequester}.
     *
     * @param requester 操作请求。
     */
    public void setControlBarActionRequester(@NonNull ControlBarActionRequester requester) {
        // Identity check: passing the current requester again does not re-notify the controllers.
        if (actionRequester == requester) {
            return;
        }
        this.actionRequester = requester;
        for (AbsPlayerIconController controller : controllerList) {
            controller.setControlBarActionRequester(requester);
        }
    }

    /**
     * 收集{@link PlayerStatusLiveDataGetter}.
     *
     * @param liveDataGetter 获取器。
     */
    public void setLiveDataGetter(@NonNull PlayerStatusLiveDataGetter liveDataGetter) {
        if (this.liveDataGetter == liveDataGetter) {
            return;
        }
        this.liveDataGetter = liveDataGetter;
        for (AbsPlayerIconController iconController : controllerList) {
            iconController.setPlayerStatusLiveDataGetter(liveDataGetter);
        }
    }
}
