package com.tencent.submarine.teenguardian.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submarine.business.framework.activity.BaseBusinessActivity;
import com.tencent.submarine.business.route.ActionUtils;

import java.util.Map;

/**
 * The page shown while teen-guardian mode is on (route "TeenGuardianVerifyActivity"): it says so
 * and offers to turn the mode off, which opens the password page in its "open" status, marked as
 * coming from here so that it goes home once the mode is off.
 */
public class TeenGuardianVerifyActivity extends BaseBusinessActivity {
    private static final String PATH = "/TeenGuardianVerifyActivity";
    private static final int STATUS_OPEN = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView tips = new TextView(this);
        tips.setText("Teen guardian mode is on");
        Button turnOff = new Button(this);
        turnOff.setText("Turn off teen guardian mode");
        turnOff.setOnClickListener(v -> {
            Action action = new Action(ActionUtils.createUrlBuilderByPath("TeenGuardianPasswordActivity")
                    .appendParams("teen_guardian_status", String.valueOf(STATUS_OPEN))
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
