package com.tencent.submarine.basic.mvvm.report;

/**
 * The report of a cell's element, as a view model gives it for a click.
 */
public class ElementReportInfo {
}
