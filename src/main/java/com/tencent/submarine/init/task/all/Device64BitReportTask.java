/*
 * Reports once whether the device and the current process are 64-bit.
 */
package com.tencent.submarine.init.task.all;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.basicapi.utils.DeviceUtil;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.qualityreport.QualityReport;

/**
 * 上报设备是否是64位
 */

public class Device64BitReportTask extends InitTask {

    public Device64BitReportTask() {
        // Runs at IdleLow on a worker thread in the main process only, keeping this report out of
        // the startup path.
        super(LoadType.IdleLow, ThreadStrategy.SubThread, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        QQLiveLog.i("Device64BitReport", "task execute.");
        // Device and process are checked separately, so a 64-bit device running a 32-bit process
        // reports true then false.
        QualityReport.reportDeviceIs64Bit(DeviceUtil.is64BitDevice(), DeviceUtil.is64BitProcess());
        return true;
    }

}
