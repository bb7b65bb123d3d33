/*
 * Initialises the RFix library on a worker thread at AttachBase in all processes, using the app
 * context and a fixed app id and key. When a stored QIMEI36 exists, it sets that value as both
 * device id and user id, along with the device model and manufacturer.
 */
package com.tencent.submarine.init.task.all;

import android.text.TextUtils;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.rfix.entry.DefaultRFixApplicationLike;
import com.tencent.rfix.lib.RFix;
import com.tencent.rfix.lib.RFixInitializer;
import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.basic.basicapi.utils.DeviceUtil;
import com.tencent.submarine.business.config.main.BusinessConfigKV;

/**
 * RFix初始化
 */
public class RFixConfigTask extends InitTask {

    private static final String RFIX_APP_ID = "YOUR_RFIX_APP_ID";

    private static final String RFIX_APP_KEY = "YOUR_RFIX_APP_KEY";

    public RFixConfigTask() {
        super(LoadType.AttachBase, ThreadStrategy.SubThread, ProcessStrategy.ALL);
    }

    @Override
    public boolean execute() {
        // Initialisation comes first, because the RFix instance setters below depend on it.
        RFixInitializer.initialize(DefaultRFixApplicationLike.createApplicationLike(BasicApplication.getAppContext()), RFIX_APP_ID, RFIX_APP_KEY);
        String qimei = BusinessConfigKV.KV_QIMEI36.get();
        // With no stored value, or an empty one, no device or user id is set, and model and
        // manufacturer are skipped too because they share this branch.
        if (!TextUtils.isEmpty(qimei)) {
            RFix.getInstance().setDeviceId(qimei);
            RFix.getInstance().setUserId(qimei);
            RFix.getInstance().setDeviceModel(DeviceUtil.getModel());
            RFix.getInstance().setDeviceManufacturer(DeviceUtil.getManufacturer());
        }
        return true;
    }
}
