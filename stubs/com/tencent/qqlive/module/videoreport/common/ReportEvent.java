// Plain stand-in for the analytics SDK's event (outside SDK): one reported event.
package com.tencent.qqlive.module.videoreport.common;

public class ReportEvent {
}
