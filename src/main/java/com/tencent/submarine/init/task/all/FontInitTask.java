/*
 * Initializes the font module during AttachBase on the main looper in the main process. It passes
 * two things: a text function that forwards each string to a_2.a.b, and a logger that routes the
 * module's e, d and i calls to QQLiveLog.
 */
package com.tencent.submarine.init.task.all;

import androidx.annotation.NonNull;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.font.FontModule;
import com.tencent.submarine.font.api.IFontLog;

import x4.a_2;

public class FontInitTask extends InitTask {

    public FontInitTask() {
        super(LoadType.AttachBase, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // The lambda hands each text straight to a_2.a.b and returns its result.
        FontModule.init(text -> a_2.a.b(text), new IFontLog() {
            // Each log level maps to the QQLiveLog method of the same level, keeping the tag and
            // message unchanged.
            @Override
            public void e(@NonNull String tag, @NonNull String msg) {
                QQLiveLog.e(tag, msg);
            }

            @Override
            public void d(@NonNull String tag, @NonNull String msg) {
                QQLiveLog.d(tag, msg);
            }

            @Override
            public void i(@NonNull String tag, @NonNull String msg) {
                QQLiveLog.i(tag, msg);
            }
        });
        return true;
    }

}
