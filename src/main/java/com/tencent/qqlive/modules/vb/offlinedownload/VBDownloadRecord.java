/*
 * Parcelable value holder for one offline download record, implementing IVBDownloadRecord with
 * plain getters over fourteen fields. Instances come from the all-fields constructor, from
 * fromIVBDownloadRecord copying any IVBDownloadRecord, or from a Parcel through CREATOR.
 * writeToParcel and the Parcel constructor must write and read the fields in the same order and
 * with the same widths. Changing one without the other misaligns every later field.
 */
package com.tencent.qqlive.modules.vb.offlinedownload;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadRecord;

class VBDownloadRecord implements Parcelable, IVBDownloadRecord {
    private String recordId;
    private String vid;
    private String format;
    private int state;
    private long fileSize;
    private int errorCode;
    private int duration;
    private long currentSize;
    private boolean isCharge;
    private boolean isDrm;
    private int accelerateSpeed;
    private long playDuration;
    private int downloadType;
    private int extendErrorCode;


    /**
     * Reads the fields in exactly the order writeToParcel writes them: three strings, then int and
     * long values, with the two booleans as single bytes.
     */
    public VBDownloadRecord(Parcel input) {
        recordId = input.readString();
        vid = input.readString();
        format = input.readString();
        state = input.readInt();
        fileSize = input.readLong();
        errorCode = input.readInt();
        duration = input.readInt();
        currentSize = input.readLong();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        isCharge = input.readByte() != 0 ? true : false;
        isDrm = input.readByte() != 0 ? true : false;
        accelerateSpeed = input.readInt();
        playDuration = input.readLong();
        downloadType = input.readInt();
        extendErrorCode = input.readInt();
    }

    public VBDownloadRecord() {
    }

    /**
     * Android uses this creator to rebuild records sent through a Parcel, and newArray lets it
     * rebuild arrays of them.
     */
    public static final Creator<VBDownloadRecord> CREATOR = new Creator<VBDownloadRecord>() {
        public VBDownloadRecord createFromParcel(Parcel source) {

            return new VBDownloadRecord(source);
        }

        public VBDownloadRecord[] newArray(int size) {

            return new VBDownloadRecord[size];
        }
    };

    /**
     * Copies each getter value of the given record into a new concrete instance, which can then be
     * parcelled. A null argument throws NullPointerException at the first getter call.
     */
    public static VBDownloadRecord fromIVBDownloadRecord(IVBDownloadRecord offlineDownloadData){
        return new VBDownloadRecord(offlineDownloadData.getRecordId(),offlineDownloadData.getVid(),offlineDownloadData.getFormat(),
                offlineDownloadData.getState(),offlineDownloadData.getFileSize(),offlineDownloadData.getErrorCode(),
                offlineDownloadData.getDuration(),offlineDownloadData.getCurrentSize(),offlineDownloadData.isCharge(),
                offlineDownloadData.isDrm(),offlineDownloadData.getAccelerateSpeed(),offlineDownloadData.getPlayDuration(),
                offlineDownloadData.getDownloadType(), offlineDownloadData.getExtendErrorCode());
    }


    /**
     * Argument order matches the field and parcel order, and fromIVBDownloadRecord passes getters
     * in that same sequence. Many adjacent parameters share a type, so swapped arguments still
     * compile.
     */
    public VBDownloadRecord(String recordId, String vid, String format, int state,
                            long fileSize,
                            int errorCode, int duration,
                            long currentSize, boolean isCharge,
                            boolean isDrm, int accelerateSpeed, long playDuration,
                            int downloadType, int extendErrorCode) {
        this.recordId = recordId;
        this.vid = vid;
        this.format = format;
        this.state = state;
        this.fileSize = fileSize;
        this.errorCode = errorCode;
        this.duration = duration;
        this.currentSize = currentSize;
        this.isCharge = isCharge;
        this.isDrm = isDrm;
        this.accelerateSpeed = accelerateSpeed;
        this.playDuration = playDuration;
        this.downloadType = downloadType;
        this.extendErrorCode = extendErrorCode;
    }



    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(recordId);
        parcel.writeString(vid);
        parcel.writeString(format);
        parcel.writeInt(state);
        parcel.writeLong(fileSize);
        parcel.writeInt(errorCode);
        parcel.writeInt(duration);
        parcel.writeLong(currentSize);
        // Each boolean goes out as one byte, 1 for true and 0 for false. For example, isCharge
        // true and isDrm false write bytes 1 then 0.
        parcel.writeByte((byte) (this.isCharge ? 1 : 0));
        parcel.writeByte((byte) (this.isDrm ? 1 : 0));
        parcel.writeInt(accelerateSpeed);
        parcel.writeLong(playDuration);
        parcel.writeInt(downloadType);
        parcel.writeInt(extendErrorCode);
    }

    @Override
    public String getRecordId() {
        return recordId;
    }

    @Override
    public String getVid() {
        return vid;
    }

    @Override
    public String getFormat() {
        return format;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public long getCurrentSize() {
        return currentSize;
    }

    @Override
    public boolean isCharge() {
        return isCharge;
    }

    @Override
    public boolean isDrm() {
        return isDrm;
    }

    @Override
    public int getAccelerateSpeed() {
        return accelerateSpeed;
    }

    @Override
    public long getPlayDuration() {
        return playDuration;
    }

    @Override
    public int getDownloadType() {
        return downloadType;
    }

    @Override
    public int getExtendErrorCode() {
        return extendErrorCode;
    }
}
