package com.tencent.adcore.tad.service.dsr;

import com.tencent.adcore.tad.request.DsrRequest;
import com.tencent.adcore.utility.AudioRecorder;

import java.util.ArrayList;

/**
 * Told what the voice recognition does: the token, the recording (volume, end, errors, time-out)
 * and the recognition's result.
 */
public interface DsrCallback {
    void onAuthResult(boolean success);

    void onVolumeChanged(double db);

    void onRecordTimeout();

    void onRecordError(String code, String message);

    void onRecordFinished(AudioRecorder.RecordConfig config, byte[] recordFile);

    void onRecognizeSuccess(ArrayList<DsrRequest.DsrResult> results);

    void onRecognizeError(String code, String message);
}
