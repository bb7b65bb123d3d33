/*
 * Holds the player, view and event sub-controllers for one ad controller and lets subclasses
 * choose which implementations to create. A subclass constructor must store its controller first
 * and then call initSubControllers, because the create methods read that controller. Until
 * initSubControllers runs, the getters return null.
 */
package com.tencent.qqlive.modules.qadsdk.impl.v2.provider;

import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.IQADEventSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.IQADPlayerSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.IQADViewSubController;

/**
 * provider基类，包含常用子控制器的创建接口
 */
public abstract class QADBaseSubControllerProvider {

    protected IQADPlayerSubController mPlayerSubController;
    protected IQADViewSubController mViewSubController;
    protected IQADEventSubController mEventSubController;

    protected QADBaseSubControllerProvider() {
    }

    /**
     * Creates the sub-controllers in the order player, view, event. This is called from subclass
     * constructors and not from this constructor, because subclass fields are still unset while
     * the base constructor runs.
     */
    protected void initSubControllers(){
        mPlayerSubController = createPlayerSubController();
        mViewSubController = createViewSubController();
        mEventSubController = createEventSubController();
    }

    /**
     * The cast to S is unchecked. If the caller asks for the wrong subtype, the ClassCastException
     * appears where the result is assigned, not here.
     */
    public <S extends IQADEventSubController> S getEventSubController() {
        return (S) mEventSubController;
    }

    public <S extends IQADPlayerSubController> S getPlayerSubController() {
        return (S) mPlayerSubController;
    }

    public <S extends IQADViewSubController> S getViewSubController() {
        return (S) mViewSubController;
    }

    protected abstract IQADPlayerSubController createPlayerSubController();

    protected abstract IQADViewSubController createViewSubController();

    protected abstract IQADEventSubController createEventSubController();
}
