/*
 * Shows a status layout while teen mode is open, as reported by the IVBTeenGuardianService
 * obtained through RAFT, and opens a verification page when it is clicked. initView registers a
 * config listener, sets the click handler and sets the first visibility. Later config changes
 * update the visibility through a post on the layout, and release unregisters both the listener
 * and the click handler. When teen mode is closed, the layout is INVISIBLE on Meizu devices and
 * GONE on all others, both at start and after changes.
 */
package com.tencent.submarine.android.component.playerwithui.controller;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.vb.teenguardian.export.ITeenGuardianConfigListener;
import com.tencent.qqlive.modules.vb.teenguardian.service.IVBTeenGuardianService;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.android.component.playerwithui.view.common.TypeFaceTextView;
import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.basic.basicapi.utils.OEMUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.business.route.ActionUtils;

public class PlayerTeenGuardianIconController extends AbsPlayerIconController implements View.OnClickListener {

    private static final String TAG = "PlayerTeenGuardianIconController";

    /**
     * A single instance, so that release unregisters the same object that initView registered.
     */
    private final TeenGuardianConfigListener configListener = new TeenGuardianConfigListener();
    private LinearLayout teenGuardianStatusLayout;
    private static final String ALREADY_OPEN = "already_open";

    /**
     * The layout must be non-null: dataReport checks for null, but initView calls methods on it
     * directly.
     */
    public PlayerTeenGuardianIconController(LinearLayout layout, @NonNull RichPlayer player) {
        super(player);
        this.teenGuardianStatusLayout = layout;

        dataReport(layout);
        initView();
    }

    private void dataReport(LinearLayout layout) {
        if (layout != null) {
            // Tags the inner text view with the element id "already_open" for VideoReportUtils
            // reporting.
            TypeFaceTextView textView = layout.findViewById(R.id.teen_guardian_is_open_text);
            VideoReportUtils.setElementId(textView, ALREADY_OPEN);
        }
    }

    @Override
    public void release() {
        // Undoes initView's registrations, then lets the base class release.
        RAFT.get(IVBTeenGuardianService.class).unregisterTeenGuardianListener(configListener);
        teenGuardianStatusLayout.setOnClickListener(null);
        super.release();
    }

    private void initView() {
        RAFT.get(IVBTeenGuardianService.class).registerTeenGuardianListener(configListener);
        teenGuardianStatusLayout.setOnClickListener(this);
        final boolean isTeenMode = RAFT.get(IVBTeenGuardianService.class).isTeenModeOpen();
        if (isTeenMode) {
            teenGuardianStatusLayout.setVisibility(View.VISIBLE);
        } else {
            // On Meizu devices the closed state keeps its layout space (INVISIBLE) instead of
            // collapsing (GONE).
            if (OEMUtils.isMEIZUManufacturer()) {
                teenGuardianStatusLayout.setVisibility(View.INVISIBLE);
            } else {
                teenGuardianStatusLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        final int clickId = view.getId();
        QQLiveLog.i(TAG, "onClick: " + clickId);
        // Only a view with the id teen_guardian_is_open triggers navigation, but every click is
        // passed to EventCollector below.
        if (clickId == R.id.teen_guardian_is_open) {
            Action action = new Action();
            // Builds the route URL for the "TeenGuardianVerifyActivity" path and dispatches it
            // with the application context.
            action.url = ActionUtils.createUrlBuilderByPath("TeenGuardianVerifyActivity").getUrl();
            ActionUtils.doAction(BasicApplication.getAppContext(), action);
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    private class TeenGuardianConfigListener implements ITeenGuardianConfigListener {

        @Override
        public synchronized void onTeenGuardianConfigChange() {
            QQLiveLog.i(TAG, "onTeenGuardianConfigChange: " + RAFT.get(IVBTeenGuardianService.class).isTeenModeOpen());
            final boolean isTeenMode = RAFT.get(IVBTeenGuardianService.class).isTeenModeOpen();
            if (isTeenMode) {
                setTeenStatusLayoutVisibility(View.VISIBLE);
            } else {
                setTeenStatusLayoutVisibility(View.GONE);
            }
        }

        @Override
        public void onTennGuardianLimit() {
        }

        @Override
        public void onTeenGuardianConfigRefresh() {
        }
    }

    private void setTeenStatusLayoutVisibility(final int visibility) {
        // The change is posted to the layout's queue, so setVisibility runs on the thread that
        // handles the view.
        teenGuardianStatusLayout.post(new Runnable() {
            @Override
            public void run() {
                if (visibility == View.GONE && OEMUtils.isMEIZUManufacturer()) {
                    teenGuardianStatusLayout.setVisibility(View.INVISIBLE);
                } else {
                    teenGuardianStatusLayout.setVisibility(visibility);
                }
            }
        });
    }

}
