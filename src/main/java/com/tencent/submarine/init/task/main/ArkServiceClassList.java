/*
 * Fixed list of four Ark service classes, added on construction in order: basic, network, storage,
 * then report.
 */
package com.tencent.submarine.init.task.main;

import java.util.ArrayList;

import arkimpl.ArkBasicService;
import arkimpl.ArkNetworkService;
import arkimpl.ArkStorageService;
import arkimpl.ArkReportService;

import arkapi.ArkService;

class ArkServiceClassList extends ArrayList<Class<? extends ArkService>> {

    public ArkServiceClassList() {
        add(ArkBasicService.class);
        add(ArkNetworkService.class);
        add(ArkStorageService.class);
        add(ArkReportService.class);
    }
}
