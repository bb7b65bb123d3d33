/*
 * Builds an OMGInitBean and hands it, with the application context, to OmgModule.init. Unlike the
 * other tasks here, it runs at the AttachBase stage on a sub thread with ProcessStrategy.ALL
 * rather than MAIN. The bean's guid comes from the IBusinessConfig proxy when one is registered,
 * otherwise from GUIDManager. The mid comes from StatConfig, and the qq and wx fields are set to
 * empty strings.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.odk.StatConfig;
import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.application.SubmarineApplication;
import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.business.config.guid.GUIDManager;
import com.tencent.submarine.business.config.omg.OmgModule;
import com.tencent.submarine.business.datamodel.model.OMGInitBean;
import com.tencent.submarine.business.proxy.IBusinessConfig;
import com.tencent.submarine.business.proxy.ProxyContainer;

public class OmgModuleInitTask extends InitTask {
    public OmgModuleInitTask() {
        super(LoadType.AttachBase, ThreadStrategy.SubThread, ProcessStrategy.ALL);
    }

    @Override
    public boolean execute() {
        // 初始化OMG模块
        BasicApplication appContext = SubmarineApplication.getAppContext();
        OMGInitBean bean = new OMGInitBean();
        bean.appId = "YOUR_OMG_APP_ID";

        IBusinessConfig config = ProxyContainer.get(IBusinessConfig.class);
        // A null result means the container holds no IBusinessConfig, so the GUIDManager singleton
        // supplies the guid instead.
        if(config != null) {
            bean.guid = config.synGetGuid();
        } else {
            bean.guid = GUIDManager.getInstance().synGetGUID();
        }

        bean.mid = StatConfig.getMid(appContext);
        bean.qq = "";
        bean.wx = "";
        OmgModule.init(appContext, bean);
        return true;
    }
}
