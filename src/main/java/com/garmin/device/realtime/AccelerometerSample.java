/*
 * Holds one accelerometer reading, made of three integer axes, an accuracy value and a millisecond
 * timestamp, and carries it across Android Parcels. writeToParcel and the Parcel constructor must
 * use the same field order: timestamp, x, y, z, accuracy. If that order changes on one side only,
 * every field that follows is read into the wrong slot.
 */
package com.garmin.device.realtime;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Locale;

public final class AccelerometerSample implements Parcelable {

    public final int accelX;
    public final int accelY;
    public final int accelZ;
    public short accuracy;
    public long timestamp;

    public AccelerometerSample(final int accelX, final int accelY, final int accelZ, short accuracy, long timestamp) {
        this.accelX = accelX;
        this.accelY = accelY;
        this.accelZ = accelZ;
        this.accuracy = accuracy;
        this.timestamp = timestamp;
    }

    /**
     * Formats with the device's default time zone and locale. Calendar.HOUR is the 12-hour field
     * (0–11), and no field is zero-padded, so 13:05:03.009 becomes "1:5:3:9". The date is dropped
     * entirely.
     */
    public final String formatTimestamp(long timeStampMS) {
        final Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(timeStampMS);
        return String.format(Locale.getDefault(), "%d:%d:%d:%d",
                currentTime.get(Calendar.HOUR),
                currentTime.get(Calendar.MINUTE),
                currentTime.get(Calendar.SECOND),
                currentTime.get(Calendar.MILLISECOND));
    }

    @Override
    public String toString() {
        // The accuracy value is printed on its own after the time, with no label.
        return "{timestamp=" + formatTimestamp(timestamp) + "   " + (int) accuracy + ", x=" + accelX + ", y=" + accelY + ", z=" + accelZ + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeInt(accelX);
        dest.writeInt(accelY);
        dest.writeInt(accelZ);
        // The short accuracy is widened and written as a full int. The Parcel constructor reads it
        // back with a cast to short, so any short value round-trips unchanged.
        dest.writeInt(accuracy);
    }

    public AccelerometerSample(Parcel in) {
        timestamp = in.readLong();
        accelX = in.readInt();
        accelY = in.readInt();
        accelZ = in.readInt();
        accuracy = (short) in.readInt();
    }

    /**
     * Android uses this static field to rebuild samples from a Parcel. It only delegates to the
     * Parcel constructor and to plain array allocation.
     */
    public static final Creator<AccelerometerSample> CREATOR = new Creator<AccelerometerSample>() {
        @Override
        public AccelerometerSample createFromParcel(Parcel in) {
            return new AccelerometerSample(in);
        }

        @Override
        public AccelerometerSample[] newArray(int size) {
            return new AccelerometerSample[size];
        }
    };
}
