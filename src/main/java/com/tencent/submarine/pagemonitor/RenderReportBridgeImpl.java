package com.tencent.submarine.pagemonitor;

/**
 * The app's page-render report service, made by the service registry.
 */
public class RenderReportBridgeImpl implements RenderReportBridge {
}
