/*
 * Lists FIT file subtypes, each paired with a constant of the FIT library's File enum, with static
 * and instance helpers that convert between numbers and those constants.
 */
package com.garmin.android.gfdi.filetransfer;

import com.garmin.fit.File;

public enum  FileDataType$FitSubType {
    ACTIVITY(File.ACTIVITY),
    WORKOUT(File.WORKOUT),
    COURSE(File.COURSE),
    WEIGHT(File.WEIGHT),
    MONITORING_DAILY(File.MONITORING_DAILY),
    MONITORING_B(File.MONITORING_B),
    SEGMENT(File.SEGMENT),
    SEGMENT_LIST(File.SEGMENT_LIST),
    SLEEP_DATA(File.SLEEP_DATA),
    USER_BEHAVIOR_LOG(File.USER_BEHAVIOR_LOG),
    PACE_BAND(File.PACE_BAND),
    SPORT_BACKUP(File.SPORT_BACKUP),
    INVALID(File.INVALID);
    
    public File file;

    private FileDataType$FitSubType(File type) {
        this.file = File.INVALID;
        this.file = type;
    }

    /**
     * The int is narrowed to short before the lookup, so only its low 16 bits are used.
     */
    public static String getFileTypeName(int typeNumber) {
        return File.a((short) typeNumber).name();
    }

    /**
     * The cast to byte keeps only the low 8 bits of the enum's value.
     */
    public byte getFileTypeValue() {
        return (byte) this.file.d();
    }
}
