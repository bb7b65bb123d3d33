/*
 * Requests the FZCYSJW typeface from FontHelper during AppCreate on the main looper, so that
 * loading starts early; the returned typeface is thrown away.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.font.core.FontHelper;

/**
 * Starts loading the app fonts.
 */
public class FontStartTask extends InitTask {

    public FontStartTask() {
        super(LoadType.AppCreate, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // The return value is ignored; the call is made only for what FontHelper does on this
        // request.
        FontHelper.Companion.get().getTypeface(FontHelper.FontName.FZCYSJW);
        return true;
    }
}
