/*
 * Stores a set of small non-negative integer ids as a bitmask byte array and passes it between
 * Android components as a Parcelable. Id n lives in byte n / 8 at bit n % 8. The set and
 * byte-array constructors both end in the byte-array constructor, which keeps its own copy.
 * getEnabledIds and toString decode the mask bit by bit, and the static toBitmask encodes it.
 */
package com.garmin.android.gfdi.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@Deprecated
public class Configuration implements Parcelable {

    // one bit per enabled id, lowest id in the lowest bit of the first byte
    public final byte[] bits;

    public Configuration() {
        this(Collections.emptySet());
    }

    public Configuration(Set<Integer> bitIds) {
        this(toBitmask(bitIds));
    }

    /**
     * A null mask becomes an empty array, so bits is non-null for every non-Parcel constructor.
     * Copying means later changes to the caller's array do not affect this object.
     */
    public Configuration(byte[] bitmask) {
        if (bitmask == null) {
            bitmask = new byte[0];
        }
        this.bits = Arrays.copyOf(bitmask, bitmask.length);
    }

    public Configuration(Parcel in) {
        this.bits = in.createByteArray();
    }

    /**
     * Returns a copy, so callers cannot modify the mask held by this object.
     */
    public byte[] getBytes() {
        return Arrays.copyOf(bits, bits.length);
    }

    /**
     * Walks every bit of every byte. The shift reads the signed byte correctly because bitIdx
     * never exceeds 7. For example, byte 1 equal to 0x05 yields ids 8 and 10.
     */
    public Set<Integer> getEnabledIds() {
        Set<Integer> enabledIds = new HashSet<>();
        for (int byteIdx = 0; byteIdx < bits.length; byteIdx++) {
            byte bitsToCheck = bits[byteIdx];
            for (int bitIdx = 0; bitIdx < 8; bitIdx++) {
                boolean isFlagOn = ((bitsToCheck >> bitIdx) & 0x01) == 0x01;
                int byteId = byteIdx * 8 + bitIdx;
                if (isFlagOn) {
                    enabledIds.add(byteId);
                }
            }
        }
        return enabledIds;
    }

    /**
     * Lists the enabled ids in ascending order, each followed by a comma, so ids {0, 9} print as
     * Configuration[0,9,].
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Configuration");
        sb.append("[");
        for (int byteIdx = 0; byteIdx < bits.length; byteIdx++) {
            byte bitsToCheck = bits[byteIdx];
            for (int bitIdx = 0; bitIdx < 8; bitIdx++) {
                boolean isFlagOn = ((bitsToCheck >> bitIdx) & 0x01) == 0x01;
                int byteId = byteIdx * 8 + bitIdx;
                if (isFlagOn) {
                    sb.append(byteId);
                    sb.append(",");
                }
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * The array is sized to hold the highest id. For ids {0, 9}: highestId is 9, 10 / 8 = 1, and
     * 10 % 8 != 0 adds one byte, giving 2 bytes. Id 9 then sets bit 1 of byte 1, so the result is
     * {0x01, 0x02}. An empty set still yields one zero byte. A negative id gives a negative index
     * and throws.
     */
    public static byte[] toBitmask(Set<Integer> bitIds) {
        int highestId = 0;
        for (int id : bitIds) {
            if (id > highestId) {
                highestId = id;
            }
        }
        int bytes = (highestId + 1) / 8;
        bytes += ((highestId + 1) % 8) != 0 ? 1 : 0;
        byte[] array = new byte[bytes];
        for (int id : bitIds) {
            int byteId = id / 8;
            byte b = array[byteId];
            array[byteId] = (byte) (b | (1 << (id % 8)));
        }
        return array;
    }

    public static final Creator<Configuration> CREATOR = new Creator<Configuration>() {
        @Override
        public Configuration createFromParcel(Parcel in) {
            return new Configuration(in);
        }

        @Override
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.bits);
    }
}
