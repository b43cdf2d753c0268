package com.garmin.android.gfdi.vector;

import com.garmin.android.gfdi.framework.MessageBase;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

/**
 * Pairing status of Vector pedals.
 */
public class VectorPedalPairingMessage extends MessageBase {

    public VectorPedalPairingMessage(final MessageBase m) {
        super(m);
    }

    /**
     * Reads the little-endian 32-bit value at bytes 2..5 of the pedal's record.
     *
     * @param index Assumes a range of 0..number of pedals connected
     * @return The value, or -1 if there is no record for the index.
     */
    public long getPedalValue(int index) {
        // Bytes 2..5 of the record are buffer offsets index*6+7 to index*6+10. getInt is signed,
        // so a value with the top bit set comes back negative after widening to long.
        return getPedalData(index) != null ? ByteBuffer.wrap(getPedalData(index), 2, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() : -1;
    }

    /**
     * Checks bit 7 and the status bits of the pedal info byte.
     *
     * @param index Assumes a range of 0..number of pedals connected
     * @return Boolean whether the sensor is attached and active
     */
    public boolean isPedalActive(int index) {
        final byte[] pedalData = getPedalData(index);
        // Bit 7 of byte 1 and the status bits must both hold. A missing record counts as inactive.
        return pedalData != null && isBitSet(7, pedalData[1]) && isValidStatus(pedalData[1]);
    }

    /**
     * Copies the 6-byte record of the pedal at the given index.
     *
     * @param index Assumes a range of 0..number of pedals connected
     * @return a byte array containing the pedal data, or null if the index is out of range
     */
    public final byte[] getPedalData(int index) {
        // Records are 6 bytes long and start at offset 5, right after the count at offset 4. The
        // record for index 2 starts at 17.
        final int pedalPowerFromBytePosition = index * 6 + 5;

        // The index is out of range when it is negative, when it is not below the count, or when
        // the buffer ends before the record does.
        if (index < 0 || getPedalCount() <= index || this.buffer.length < pedalPowerFromBytePosition + 6) return null;

        byte[] output = new byte[6];
        System.arraycopy(this.buffer, pedalPowerFromBytePosition, output, 0, 6);
        return output;
    }

    /**
     * Read as unsigned, so the count is 0 to 255.
     */
    public int getPedalCount() {
        return this.buffer[4] & 0xFF;
    }

    private static final String FMT =
            "[Vector Pedals Pairing Status] msg id: %1$d, length: %2$d, no. of pedals: %3$d (%4$s), crc: 0x%5$04x";

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), FMT, getMessageId(), getLength(), getPedalCount(), describePedals(), getCrc());
    }

    private String describePedals() {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getPedalCount(); i++) {
            if (i > 0) sb.append(", ");
            sb.append(isPedalActive(i) ? "active" : "inactive");
        }
        return sb.toString();
    }
    /**
     * Masking with 0x79 keeps only bit 0 and bits 3 to 6, since bit 7 is tested separately in isPedalActive.
     * hasTX needs bit 4 (0x10).
     */
    public final boolean isValidStatus(final byte pedalInfoData) {
        int uint8 = pedalInfoData & 0xFF;
        uint8 = uint8 & 0x79;
        boolean leftChannelEnabled = (uint8 & 0x19) == 0x19;
        boolean hasTX = (uint8 & 0x10) == 0x10;
        return !leftChannelEnabled && hasTX;
    }

    /**
     * Works for num 0 to 7, because sign extension of data only adds bits above bit 7.
     */
    public boolean isBitSet(int num, byte data) {
        int mask = 1 << num;
        return (data & mask) == mask;
    }
}
