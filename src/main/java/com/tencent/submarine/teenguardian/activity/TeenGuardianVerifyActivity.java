package com.tencent.submarine.teenguardian.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.teenguardian.service.IVBTeenGuardianService;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submarine.business.framework.activity.BaseBusinessActivity;
import com.tencent.submarine.business.route.ActionUtils;

import java.util.Map;

/**
 * The teen-guardian mode page (route "TeenGuardianVerifyActivity", opened by the reminder dialog
 * and the player's icon): it says whether the mode is on and offers to switch it. Turning it off
 * opens the password page in its "open" status, marked as coming from here so that it goes home
 * once the mode is off; turning it on opens the password page to set a password.
 */
public class TeenGuardianVerifyActivity extends BaseBusinessActivity {
    private static final String PATH = "/TeenGuardianVerifyActivity";
    private static final int STATUS_OPEN = 3;
    private static final int STATUS_INIT = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        boolean on = RAFT.get(IVBTeenGuardianService.class).isTeenModeOpen();
        TextView tips = new TextView(this);
        tips.setText(on ? "Teen guardian mode is on" : "Teen guardian mode is off");
        Button turnOff = new Button(this);
        turnOff.setText(on ? "Turn off teen guardian mode" : "Turn on teen guardian mode");
        turnOff.setOnClickListener(v -> {
            Action action = new Action(ActionUtils.createUrlBuilderByPath("TeenGuardianPasswordActivity")
                    .appendParams("teen_guardian_status", String.valueOf(on ? STATUS_OPEN : STATUS_INIT))
                    .appendParams(PATH, PATH)
                    .getUrl());
            ActionUtils.doAction(this, action);
        });
        layout.addView(tips);
        layout.addView(turnOff);
        setContentView(layout);
    }

    @NonNull
    @Override
    protected String getReportPageId() {
        return "page_young_mode_verify";
    }

    @Nullable
    @Override
    protected Map<String, ?> getReportParams() {
        return null;
    }
}
