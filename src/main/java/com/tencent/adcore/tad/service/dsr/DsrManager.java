/*
 * Singleton that drives voice recognition. It obtains and renews an access token, records
 * microphone audio, and posts a recording for recognition, reporting each step to a single
 * DsrCallback listener. Options are read from a JSON string in AdConfig when the singleton is
 * built. A session calls startAuthIfNeeded, prepareRecord, startRecord and then stopRecord, which
 * hands the recorded bytes to the listener, while startRecognize sends given bytes together with
 * the token. DsrRequest outcomes return through the NetworkCallback methods, which update
 * authStatus and the token, and the cancelled flag suppresses record and recognition callbacks.
 */
package com.tencent.adcore.tad.service.dsr;

import android.media.MediaRecorder;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.tencent.adcore.config.AdConfig;
import com.tencent.adcore.network.AdRequestManager;
import com.tencent.adcore.tad.core.network.NetworkCallback;
import com.tencent.adcore.tad.core.network.NetworkManager;
import com.tencent.adcore.tad.core.network.NetworkTransaction;
import com.tencent.adcore.tad.request.DsrRequest;
import com.tencent.adcore.utility.AdLog;
import com.tencent.adcore.utility.AudioRecorder;
import com.tencent.adcore.utility.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DsrManager implements NetworkCallback {
    /**
     * Built eagerly when the class loads, so the constructor reads AdConfig at that moment; only
     * the credentials are read again later, and only when they are empty.
     */
    private static DsrManager instance = new DsrManager();
    public static final String fileSeparator = File.separator;
    private String accessToken = "";
    private String appId;
    private String appSecret;
    private AudioRecorder audioRecorder;
    private int backColor;
    private long authCostTime;
    private long authStartTime;
    /**
     * Set by markCancelled and reset; cleared by startAuthIfNeeded, prepareRecord and setListener.
     * While it is true, record and recognition callbacks are dropped, but onAuthResult is still
     * delivered.
     */
    private boolean cancelled = false;
    private boolean delayAuth;
    private int endColor;
    private boolean fuzzyMatch;
    private boolean hideDetail;
    private DsrCallback listener;
    private int longClickMs;
    /**
     * Pipe ends used by the "pipe" strategy: the recorder writes into pipeWriteFd, and stopRecord
     * drains pipeInput, which wraps pipeReadFd.
     */
    ParcelFileDescriptor pipeReadFd;
    InputStream pipeInput;
    ParcelFileDescriptor pipeWriteFd;
    private AudioRecorder.RecordConfig recordConfig;
    private int recognizeErrorCode;
    private DsrRequest request = new DsrRequest(NetworkManager.getInstance(), this);
    private ArrayList<DsrRequest.DsrResult> results = new ArrayList<>();
    /**
     * Both stay at -1 until a token arrives; authStatus starts at AUTHOR_FAILED, so the first
     * startAuthIfNeeded sends a request whenever credentials are present.
     */
    private long lastAuthTime = -1;
    private long expiredSeconds = -1;
    /**
     * Margin in milliseconds taken off the token lifetime so renewal starts early; a value of 0
     * disables the early return in startAuthIfNeeded.
     */
    private long safeExpiredMs;
    private AuthorStatus authStatus = AuthorStatus.AUTHOR_FAILED;
    private String strategy;
    private int startColor;
    private Timer timer;
    private int volumeFreq;
    private int volumeLayers;

    private enum AuthorStatus {
        AUTHORING,
        AUTHOR_FAILED,
        AUTHORED
    }

    public enum DsrConfigKeys {
        Strategy,
        LongClick,
        VolumeFreq,
        VolumeLayers,
        StartColor,
        EndColor,
        BackColor,
        dealyAuth,
        HideDetail,
        FuzzyMatch,
        SafeExpired
    }

    public enum DsrStatus {
        PREPARING,
        RECORDING,
        THINKING,
        SUCCESS,
        FAILED
    }

    // Notifies the listener when a recording has run for too long.
    class RecordTimeoutTask extends TimerTask {
        RecordTimeoutTask() {
        }

        @Override
        public void run() {
            // Runs on the Timer's own thread and only notifies the listener; it does not stop the
            // recording itself.
            if (DsrManager.this.listener != null && !DsrManager.this.cancelled) {
                DsrManager.this.listener.onRecordTimeout();
            }
        }
    }

    private DsrManager() {
        loadAppCredentials();
        JSONObject options = new JSONObject();
        // An empty or malformed config leaves options empty, so every opt call below falls back to
        // its default.
        if (!TextUtils.isEmpty(AdConfig.getInstance().getDsrConfig())) {
            try {
                options = new JSONObject(AdConfig.getInstance().getDsrConfig());
            } catch (JSONException e) {
                AdLog.printException(getClass().getName(), e);
            }
        }
        // The JSON keys are the DsrConfigKeys constant names exactly as spelled, including
        // dealyAuth.
        this.strategy = options.optString(DsrConfigKeys.Strategy.name(), "pipe");
        this.longClickMs = options.optInt(DsrConfigKeys.LongClick.name(), 120);
        this.volumeFreq = options.optInt(DsrConfigKeys.VolumeFreq.name(), 100);
        this.volumeLayers = options.optInt(DsrConfigKeys.VolumeLayers.name(), 4);
        this.startColor = options.optInt(DsrConfigKeys.StartColor.name(), -654348288);
        this.endColor = options.optInt(DsrConfigKeys.EndColor.name(), 1291808768);
        this.backColor = options.optInt(DsrConfigKeys.BackColor.name(), -1728053248);
        this.delayAuth = options.optBoolean(DsrConfigKeys.dealyAuth.name(), true);
        this.hideDetail = options.optBoolean(DsrConfigKeys.HideDetail.name(), false);
        this.fuzzyMatch = options.optBoolean(DsrConfigKeys.FuzzyMatch.name(), false);
        // Default is 6600000 ms. With a 7200 s token, this makes renewal due 7200000 - 6600000 =
        // 600000 ms after the token was obtained.
        this.safeExpiredMs = options.optLong(DsrConfigKeys.SafeExpired.name(), 6600000L);
    }

    private void loadAppCredentials() {
        String[] cfgs = AdConfig.getInstance().getDsrAppInfo().split(",");
        // Requires exactly two comma-separated parts, for example "id,secret"; any other shape
        // leaves appId and appSecret unchanged.
        if (cfgs != null && cfgs.length == 2) {
            this.appId = cfgs[0];
            this.appSecret = cfgs[1];
        }
    }

    // Keeps credentials out of the log output.
    private static String mask(String value) {
        return TextUtils.isEmpty(value) ? "" : "***";
    }

    public static DsrManager getInstance() {
        return instance;
    }

    public int getLongClickMs() {
        return this.longClickMs;
    }

    public int getVolumeLayers() {
        return this.volumeLayers;
    }

    public int getStartColor() {
        return this.startColor;
    }

    public int getEndColor() {
        return this.endColor;
    }

    public int getBackColor() {
        return this.backColor;
    }

    public boolean isDelayAuth() {
        return this.delayAuth;
    }

    public boolean isHideDetail() {
        return this.hideDetail;
    }

    public boolean isFuzzyMatch() {
        return this.fuzzyMatch;
    }

    public void startAuthIfNeeded() {
        this.cancelled = false;
        AdLog.debug(getClass().getName(), "prepare record:startAuth:lastTime[" + this.lastAuthTime + "]currentTime[" + System.currentTimeMillis() + "]expiredTime[" + this.expiredSeconds + "]con_safeExpired[" + this.safeExpiredMs + "]authorStatus[" + this.authStatus.name() + "]appid[" + this.appId + "]secret[" + mask(this.appSecret) + "]token[" + mask(this.accessToken) + "]");
        // Example: a token obtained at time T with expiredSeconds 7200 and the default margin
        // counts as expired from T + 7200000 - 6600000 = T + 600000 ms.
        boolean isExpired = System.currentTimeMillis() >= (this.lastAuthTime + (this.expiredSeconds * 1000)) - this.safeExpiredMs;
        // Returns early while a request is in flight or while a held token is still fresh. It
        // proceeds when the last attempt failed, when the token is stale, or whenever
        // safeExpiredMs is 0.
        if (this.safeExpiredMs != 0 && this.authStatus != AuthorStatus.AUTHOR_FAILED && (this.authStatus != AuthorStatus.AUTHORED || !isExpired)) {
            return;
        }
        // Credentials are reloaded in case AdConfig had none when the constructor ran; if they are
        // still missing, the status becomes failed and no request is sent.
        if (TextUtils.isEmpty(this.appId) || TextUtils.isEmpty(this.appSecret)) {
            loadAppCredentials();
        }
        if (TextUtils.isEmpty(this.appId) || TextUtils.isEmpty(this.appSecret)) {
            this.authStatus = AuthorStatus.AUTHOR_FAILED;
            return;
        }
        this.authStatus = AuthorStatus.AUTHORING;
        this.authStartTime = System.currentTimeMillis();
        // The outcome comes back as the dsrAuth transaction, which onResponse, onTransactionError
        // and onNetworkError handle.
        this.request.requestToken(this.appId, this.appSecret);
    }

    public boolean isAuthored() {
        return this.authStatus == AuthorStatus.AUTHORED;
    }

    public void prepareRecord() {
        this.cancelled = false;
        AdLog.debug(getClass().getName(), "prepare record:isNull:" + String.valueOf(this.audioRecorder == null));
        // The previous recorder and pipe are torn down first so each session starts with fresh
        // handles.
        releaseRecorder();
        closePipe();
        // The recorder must exist before setupOutput runs, because setupOutput synchronizes on it.
        this.audioRecorder = new AudioRecorder();
        this.recordConfig = new AudioRecorder.RecordConfig();
        setupOutput(this.recordConfig);
        try {
            // Looks up the RAW_AMR constant by reflection and uses 3 when the field is missing or
            // unreadable.
            this.recordConfig.format = MediaRecorder.OutputFormat.class.getField("RAW_AMR").getInt(null);
        } catch (Exception e) {
            this.recordConfig.format = 3;
        }
        this.recordConfig.channels = 1;
        // Mono at 8000 Hz; startRecognize reports the config's sampleRate as samples_per_sec.
        this.recordConfig.sampleRate = 8000;
        this.recordConfig.volumeFreq = this.volumeFreq;
        try {
            // A failure here is only logged; startRecord still uses the same recorder afterwards.
            this.audioRecorder.record(this.recordConfig, null, false);
        } catch (Exception e2) {
            AdLog.printException(getClass().getName(), e2);
        }
    }

    public void startRecord(boolean needVolume) {
        AdLog.debug(getClass().getName(), "start record");
        try {
            // Without a prior prepareRecord the recorder is null, and the resulting exception is
            // caught below and reported as a record error.
            this.audioRecorder.record(null, needVolume ? new AudioRecorder.RecordCallback() {
                @Override
                public void onVolume(int volume) {
                    double db = 0.0d;
                    // Converts the level to decibels: volume 100 gives 20 * log10(100) = 40.0, and
                    // levels of 1 or below report 0.
                    if (volume > 1) {
                        db = 20.0d * Math.log10((double) volume);
                    }
                    if (DsrManager.this.listener != null && !DsrManager.this.cancelled) {
                        DsrManager.this.listener.onVolumeChanged(db);
                    }
                }
            } : null, true);
        } catch (Exception ex) {
            // On failure no timer is started, so a later stopRecord does nothing.
            releaseRecorder();
            if (!(this.listener == null || this.cancelled)) {
                this.listener.onRecordError("", "record error:" + ex.getMessage());
            }
            return;
        }
        this.timer = new Timer();
        // One-shot 10000 ms timeout. stopRecord cancels it, and a non-null timer is the condition
        // that lets stopRecord do its work.
        this.timer.schedule(new RecordTimeoutTask(), 10000);
    }

    public void startRecognize(AudioRecorder.RecordConfig config, byte[] recordFile) {
        AdLog.debug(getClass().getName(), "start reco:token[" + mask(this.accessToken) + "]");
        byte[] head = null;
        JSONObject jsonHead = new JSONObject();
        try {
            jsonHead.put("appid", this.appId);
            // voice_len is the byte length of the audio that follows the header in the request
            // body.
            jsonHead.put("voice_len", recordFile.length);
            jsonHead.put("samples_per_sec", config.sampleRate);
            jsonHead.put("comp_type", "amr");
            jsonHead.put("file_type", "raw");
            jsonHead.put("max_result_count", 1);
            head = jsonHead.toString().getBytes("UTF-8");
        } catch (Exception ex) {
            AdLog.error(getClass().getName(), ex.getMessage());
        }
        // If building the header failed, nothing is sent and no callback fires.
        if (head != null) {
            // Body layout is the JSON header bytes, one 0 byte, then the audio. A 60-byte header
            // and 1000 bytes of audio give 1061 bytes, with the audio starting at index 61.
            byte[] post = new byte[head.length + recordFile.length + 1];
            System.arraycopy(head, 0, post, 0, head.length);
            post[head.length + 0] = (byte) 0;
            System.arraycopy(recordFile, 0, post, (head.length + 0) + 1, recordFile.length);
            this.request.recognize(this.accessToken, post);
        }
    }

    public long takeAuthCostTime() {
        // Read-and-clear: a second call returns 0 until another token is obtained.
        long cost = this.authCostTime;
        this.authCostTime = 0;
        return cost;
    }

    public void reset() {
        markCancelled();
        this.listener = null;
        // A pending token request is treated as failed, so the next startAuthIfNeeded sends a new
        // one instead of returning early; a response that still arrives later can set AUTHORED
        // again.
        if (this.authStatus == AuthorStatus.AUTHORING) {
            this.authStatus = AuthorStatus.AUTHOR_FAILED;
        }
    }

    public void markCancelled() {
        this.cancelled = true;
    }

    public void stopRecord(boolean needResponse) {
        AdLog.debug(getClass().getName(), "stop record");
        // Acts only after a successful startRecord and clears the timer, so repeated calls do
        // nothing.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
            releaseRecorder();
            // The config is detached from the manager before it is handed to the listener, and the
            // next prepareRecord builds a new one.
            AudioRecorder.RecordConfig config = this.recordConfig;
            this.recordConfig = null;
            if (needResponse) {
                byte[] recordFile = null;
                if (this.strategy.equals("pipe")) {
                    try {
                        // Closing the write end first lets the read loop reach end of stream (-1)
                        // instead of waiting for more data.
                        this.pipeWriteFd.close();
                        ByteArrayOutputStream recordStream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int size = this.pipeInput.read(buffer, 0, buffer.length);
                            if (size == -1) {
                                break;
                            }
                            recordStream.write(buffer, 0, size);
                        }
                        recordStream.flush();
                        recordFile = recordStream.toByteArray();
                        recordStream.close();
                        this.pipeInput.close();
                        this.pipeReadFd.close();
                    } catch (Exception e) {
                        AdLog.printException(getClass().getName(), e);
                    }
                } else if (!TextUtils.isEmpty(config.filePath)) {
                    File recordFilePath = new File(config.filePath);
                    try {
                        if (recordFilePath.exists()) {
                            recordFile = readFileBytes(config.filePath);
                        }
                    } catch (Exception e2) {
                        AdLog.printException(getClass().getName(), e2);
                    }
                }
                // Null or empty audio becomes onRecordError; otherwise the listener receives the
                // config and the bytes.
                if (recordFile == null || recordFile.length <= 0) {
                    if (this.listener != null && !this.cancelled) {
                        this.listener.onRecordError("", "no record data");
                    }
                } else if (this.listener != null && !this.cancelled) {
                    this.listener.onRecordFinished(config, recordFile);
                }
            }
            // Runs whether or not a response was wanted, closing any remaining pipe handles and
            // clearing the fields.
            closePipe();
        }
    }

    public byte[] readFileBytes(String fileName) {
        try {
            File file = new File(fileName);
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            try {
                fis.read(buffer);
            } finally {
                fis.close();
            }
            return buffer;
        } catch (Throwable thrown) {
            // Checked exceptions such as FileNotFoundException pass through unchanged without a
            // throws clause; stopRecord catches them as Exception.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void closePipe() {
        try {
            // pipeInput wraps pipeReadFd, so closing the stream also closes the read descriptor.
            if (this.pipeInput != null) {
                this.pipeInput.close();
            }
            if (this.pipeWriteFd != null) {
                this.pipeWriteFd.close();
            }
            if (this.pipeReadFd != null) {
                this.pipeReadFd.close();
            }
        } catch (Exception e) {
            AdLog.printException(getClass().getName(), e);
        }
        // The fields are nulled even when a close failed, so the next session never reuses these
        // handles.
        this.pipeInput = null;
        this.pipeWriteFd = null;
        this.pipeReadFd = null;
    }

    private void releaseRecorder() {
        if (this.audioRecorder != null) {
            this.audioRecorder.release();
            this.audioRecorder = null;
        }
    }

    /**
     * Setting a listener also clears cancelled, which re-enables callbacks.
     */
    public void setListener(DsrCallback listener) {
        this.cancelled = false;
        this.listener = listener;
    }

    public boolean isRecording() {
        return this.audioRecorder != null && this.audioRecorder.isRecording();
    }

    public boolean isPaused() {
        return this.audioRecorder != null && this.audioRecorder.isPaused();
    }

    private void setupOutput(AudioRecorder.RecordConfig config) {
        // The pipe strategy streams audio through a pipe; any other strategy writes a file under
        // the storage path.
        if (this.strategy.equals("pipe")) {
            try {
                ParcelFileDescriptor[] fds = ParcelFileDescriptor.createPipe();
                // fds[0] is the read end and fds[1] the write end, as createPipe defines.
                this.pipeReadFd = new ParcelFileDescriptor(fds[0]);
                this.pipeWriteFd = new ParcelFileDescriptor(fds[1]);
                synchronized (this.audioRecorder) {
                    // The recorder receives the write end, while this class keeps the read end for
                    // stopRecord.
                    config.fileDescriptor = this.pipeWriteFd.getFileDescriptor();
                }
                this.pipeInput = new ParcelFileDescriptor.AutoCloseInputStream(this.pipeReadFd);
                return;
            } catch (Exception e) {
                // On failure the config gets neither a descriptor nor a path.
                AdLog.printException(getClass().getName(), e);
                return;
            }
        }
        String targetPath = "";
        if (FileUtils.isStorageAvailable()) {
            File recordPath = new File(FileUtils.getStoragePath() + "h5_record" + fileSeparator);
            if (!recordPath.exists() && !recordPath.mkdirs()) {
                AdLog.debug(getClass().getName(), "dsr make path failed:" + recordPath.getAbsolutePath());
            }
            if (recordPath.canWrite()) {
                // The file is named after the current time in milliseconds with .aac, under
                // h5_record; targetPath stays empty when the directory cannot be written.
                targetPath = recordPath.getAbsolutePath() + fileSeparator + System.currentTimeMillis() + ".aac";
            }
        }
        config.filePath = targetPath;
    }

    @Override
    public void onResponse(NetworkTransaction dat, String jsonPayload) {
        // Token transaction: a non-empty token marks AUTHORED and records the time, cost and
        // lifetime that startAuthIfNeeded uses; an empty token counts as a failure.
        if (dat.getName() == "dsrAuth" && (dat instanceof DsrRequest)) {
            DsrRequest request = (DsrRequest) dat;
            this.accessToken = request.getAccessToken();
            AdLog.info(getClass().getName(), "dsr author finished:" + mask(this.accessToken));
            if (!TextUtils.isEmpty(this.accessToken)) {
                this.authStatus = AuthorStatus.AUTHORED;
                this.lastAuthTime = System.currentTimeMillis();
                this.authCostTime = this.lastAuthTime - this.authStartTime;
                this.expiredSeconds = request.getExpiresIn();
            } else {
                this.authStatus = AuthorStatus.AUTHOR_FAILED;
                AdRequestManager.getInstance().reportError("voice error: emptytoken");
            }
            if (this.listener != null) {
                // Delivered even when cancelled is set, unlike the record and recognition
                // callbacks.
                this.listener.onAuthResult(this.authStatus == AuthorStatus.AUTHORED);
            }
        }
        if (dat.getName() == "dsr" && (dat instanceof DsrRequest)) {
            DsrRequest request = (DsrRequest) dat;
            this.recognizeErrorCode = request.getResultCode();
            this.results = request.getResults();
            AdLog.info(getClass().getName(), "dsr recognize finished:" + this.results.size());
            if (this.listener != null && !this.cancelled) {
                // A result code of 0 delivers the results; any other code reports the
                // transaction's error code and message.
                if (this.recognizeErrorCode == 0) {
                    this.listener.onRecognizeSuccess(this.results);
                } else {
                    this.listener.onRecognizeError(dat.getErrorCode(), dat.getErrorMessage());
                }
            }
        }
    }

    public void updateAccessToken(String token) {
        this.accessToken = token;
        AdLog.info(getClass().getName(), "update access toke:" + mask(token));
        if (!TextUtils.isEmpty(token)) {
            this.authStatus = AuthorStatus.AUTHORED;
            this.lastAuthTime = System.currentTimeMillis();
            this.authCostTime = 0;
            // A token supplied from outside is given a lifetime of 7200 seconds, so with the
            // default margin it counts as stale 600000 ms later.
            this.expiredSeconds = 7200;
            return;
        }
        this.authStatus = AuthorStatus.AUTHOR_FAILED;
        // An empty token marks failure, so the next startAuthIfNeeded requests a new one.
        AdRequestManager.getInstance().reportError("voice error: emptytoken");
    }

    @Override
    public void onTransactionError(NetworkTransaction dat) {
        AdLog.info(getClass().getName(), dat.getName() + "-dsr transaction error:" + dat.getErrorCode() + "-" + dat.getErrorMessage());
        if (dat.getName() == "dsrAuth" && (dat instanceof DsrRequest)) {
            this.authStatus = AuthorStatus.AUTHOR_FAILED;
            if (this.listener != null) {
                this.listener.onAuthResult(false);
            }
            AdRequestManager.getInstance().reportError("voice error: " + dat.getErrorCode() + "_" + dat.getErrorMessage());
        }
        if (dat.getName() == "dsr" && (dat instanceof DsrRequest) && this.listener != null && !this.cancelled) {
            this.listener.onRecognizeError(dat.getErrorCode(), dat.getErrorMessage());
            // These three codes mark the token failed and request a new one at once. This happens
            // only while a listener is set and not cancelled, because it sits inside that check.
            if ("40001".equals(dat.getErrorCode()) || "40014".equals(dat.getErrorCode()) || "42001".equals(dat.getErrorCode())) {
                this.authStatus = AuthorStatus.AUTHOR_FAILED;
                startAuthIfNeeded();
            }
        }
    }

    @Override
    public void onNetworkError(NetworkTransaction dat, byte errorType, String description) {
        AdLog.info(getClass().getName(), dat.getName() + ":dsr network error");
        if (dat.getName() == "dsrAuth" && (dat instanceof DsrRequest)) {
            this.authStatus = AuthorStatus.AUTHOR_FAILED;
            if (this.listener != null) {
                this.listener.onAuthResult(false);
            }
            AdRequestManager.getInstance().reportError("voice error: get token network error");
        }
        // Network failures during recognition only notify the listener and do not trigger
        // re-authentication.
        if (dat.getName() == "dsr" && (dat instanceof DsrRequest) && this.listener != null && !this.cancelled) {
            this.listener.onRecognizeError("", "recognize network error");
        }
    }
}
