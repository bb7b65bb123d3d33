/*
 * Tracks how long one pager item, list item or cell stays more than half visible, and reports an
 * exposure once that span is longer than a threshold (1000 ms unless changed). Callers feed
 * visibility through setExposurePercent. The first reading above 50 stamps a start time; a later
 * reading above 50, or a drop to 50 or below, checks the elapsed time. Each accepted report raises
 * exposureCount and goes to the three report methods. These act on the first exposure only, except
 * that an IImpression list item also gets a re-impression callback on later ones.
 */
package com.tencent.submarine.business.framework.report;

import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.simpleadapter.pager.PagerItem;
import com.tencent.submarine.basic.simpleadapter.recycler.SimpleItem;
import com.tencent.submarine.basic.simpleadapter.recycler.impression.IImpression;
import com.tencent.submarine.business.datamodel.litejce.Impression;

public class ImpressionModel {

    private PagerItem pagerItem;
    private SimpleItem simpleItem;
    private BaseCell exposureCell;
    /**
     * 曝光开始时间
     */
    private long exposureStartTime;
    /**
     * 曝光上报的稳定时长
     */
    private long reportThresholdDuration = 1000;
    /**
     * 可见区域所占当前容器的比例
     */
    protected int exposurePercent;

    /**
     * 曝光次数
     */
    private int exposureCount;

    public ImpressionModel() {
    }

    public int getExposureCount() {
        return exposureCount;
    }

    /**
     * A zero start time means no visible span is open, so a reading above 50 either opens a span
     * or, if one is already open, tries to report it.
     */
    private void recordExposureTime() {
        if (exposureStartTime == 0) {
            exposureStartTime = System.currentTimeMillis();
        } else {
            reportExposure();
        }
    }

    public int getExposurePercent() {
        return exposurePercent;
    }

    public void setExposurePercent(int exposurePercent) {
        this.exposurePercent = exposurePercent;
        // Strictly greater than 50, so a view exactly half visible counts as hidden and closes any
        // open span.
        if (exposurePercent > 50) {
            recordExposureTime();
        } else {
            clearOrReportExposureTime();
        }
    }

    /**
     * Runs when visibility drops to 50 or below. It reports the open span if it was long enough
     * and then always closes it, so a short glimpse is dropped rather than carried into the next
     * span.
     */
    private void clearOrReportExposureTime() {
        if (exposureStartTime == 0) {
            return;
        }
        reportExposure();
        exposureStartTime = 0;
    }

    private void reportExposure() {
        long currentExposureduration = System.currentTimeMillis() - exposureStartTime;
        // Example with the default 1000 ms: a span that started at t=0 stays open when checked at
        // t=1000 and is reported at t=1001. Clearing the start time means the next reading above
        // 50 opens a fresh span, so an item that stays visible is counted again about once per
        // threshold period.
        if (currentExposureduration <= reportThresholdDuration) {
            return;
        }
        exposureStartTime = 0;
        exposureCount++;

        reportSimpleItem();
        reportPagerItem();
        reportBaseCell();
    }

    /**
     * 设置上报阈值
     *
     * @param reportThreshold 曝光的时长阈值
     */
    public void setReportThreshold(long reportThreshold) {
        reportThresholdDuration = reportThreshold;
    }


    public void reportPagerItem() {
        if (pagerItem == null) {
            return;
        }
        // After the first exposure the count is above 1, so a page's Impression is reported once
        // only.
        if (exposureCount > 1) {
            return;
        }
        Object impression = pagerItem.getImpression();
        if (impression instanceof Impression) {
            ImpressionHelp.reportImpressioin((Impression) impression);
        }
    }

    public void reportSimpleItem() {
        if (simpleItem == null) {
            return;
        }
        // An IImpression item bypasses the Impression path: it gets onImpression on the first
        // exposure and onReImpression on every later one.
        if (simpleItem instanceof IImpression) {
            IImpression impressionView = (IImpression) simpleItem;
            if (exposureCount > 1) {
                impressionView.onReImpression();
            } else {
                impressionView.onImpression();
            }
            return;
        }
        if (exposureCount > 1) {
            return;
        }
        Object impression = simpleItem.getImpression();
        if (impression instanceof Impression) {
            ImpressionHelp.reportImpressioin((Impression) impression);
        }
    }

    public void reportBaseCell() {
        if (exposureCell == null) {
            return;
        }
        if (exposureCount > 1) {
            return;
        }
    }


    public void setSimpleItem(SimpleItem simpleItem) {
        this.simpleItem = simpleItem;
    }

    public void setPagerItem(PagerItem pagerItem) {
        this.pagerItem = pagerItem;
    }

    public void setExposureCell(BaseCell exposureCell) {
        this.exposureCell = exposureCell;
    }
}
