package com.tencent.submarine.promotionevents.welfaretask.concretetask;

import com.tencent.submarine.promotionevents.welfaretask.PlayTimeCalculator;
import com.tencent.submarine.promotionevents.welfaretask.PlayTimeRecord;

/**
 * The play time since the previous read, as enc data (EncryptedDataGenerator) for the video now
 * playing: each getEnc reports what was played after the last one (the first: since launch).
 */
public class PlayDurationEnc {
    private long preVideoTime;
    private long preAdTime;

    public synchronized String getEnc() {
        PlayTimeCalculator calculator = PlayTimeCalculator.getInstance();
        PlayTimeRecord record = calculator.getTotalPlayTimeRecord();
        long videoTime = record.getVideoTime();
        long adTime = record.getAdTime();
        String enc = EncryptedDataGenerator.getEncryptedData(calculator.getLid(), calculator.getCid(),
                calculator.getVid(), (int) Math.min(Integer.MAX_VALUE, videoTime - preVideoTime),
                (int) Math.min(Integer.MAX_VALUE, adTime - preAdTime));
        preVideoTime = videoTime;
        preAdTime = adTime;
        return enc;
    }
}
