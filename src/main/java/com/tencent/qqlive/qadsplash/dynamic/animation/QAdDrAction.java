/*
 * Hooks a timer task to a rendered template. `register` puts a processor on the view under the
 * task's id. When the template dispatches that action, the processor reads an optional "delay"
 * parameter and passes it to the task's `onAction`.
 */
package com.tencent.qqlive.qadsplash.dynamic.animation;

import com.tencent.qqlive.qadsplash.dynamic.reversion.VGView;
import com.tencent.vigx.dynamicrender.action.processor.FunctionReducer;
import com.tencent.vigx.dynamicrender.action.processor.IReducer;
import com.tencent.vigx.dynamicrender.element.BaseElement;

import java.util.List;
import java.util.Map;

/**
 * Joins a timer task to a template: the template's action named by the task's id (with an
 * optional "delay" in ms) reaches the task.
 */
public class QAdDrAction {
    private final AbsQAdDrTimerTask mTask;

    private QAdDrAction(AbsQAdDrTimerTask task) {
        mTask = task;
    }

    public static QAdDrAction getInstance(AbsQAdDrTimerTask task) {
        return new QAdDrAction(task);
    }

    public void register(VGView view) {
        // With no view or no task, nothing is registered, so the template's action for this id
        // finds no processor here.
        if (view == null || mTask == null) {
            return;
        }
        view.registerProcessor(mTask.getId(), new FunctionReducer() {
            @Override
            public void reduce(BaseElement element, IReducer reducer, String name, Map params, Map state,
                    List<String> args) {
                Object delay = params == null ? null : params.get("delay");
                long delayMs = 0;
                try {
                    // The value is parsed as a double and then truncated. For example, "1500.9"
                    // gives 1500 and "2e3" gives 2000.
                    delayMs = delay == null ? 0 : (long) Double.parseDouble(String.valueOf(delay));
                } catch (NumberFormatException e) {
                    // Text that is not a number, such as "abc", still runs the task, with no
                    // delay.
                    delayMs = 0;
                }
                mTask.onAction(delayMs);
            }
        });
    }
}
