package com.tencent.submarine.business.mvvm.attachable;

import com.tencent.qqlive.modules.attachable.export.ViewPlayParams;
import com.tencent.qqlive.modules.attachable.impl.AttachPlayManager;
import com.tencent.qqlive.modules.attachable.impl.IAttachableSupplier;

/**
 * The view model of a cell that the attach manager can play: it gives the play key and params of
 * its cell and keeps the manager that plays it.
 */
public interface IAttachPlayVM {
    AttachPlayManager getAttachPlayManager();

    void setAttachPlayManager(AttachPlayManager attachPlayManager);

    String getPlayKey();

    ViewPlayParams getPlayParams();

    IAttachableSupplier getSubIAttachableSupplier();
}
