package com.garmin.android.gfdi.event;

import android.util.SparseArray;

import com.garmin.android.gfdi.framework.MessageBase;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * This message corresponds to a system event.<br>
 * <br>
 *
 * Byte Offset  - Field  - Units  - Range  - Description<br>
 * 0    - message id  - N/A    - N/A    - This routes the message to the correct handler<br>
 * 1-3  - Length      - N/A    - N/A    - This is the length of the message (8 + number of data bytes)<br>
 * 4    - System Event Type - - N/A    - This is an integer representation of the system event type<br>
 * 5    - Event data size - N/A    - N/A    - This is the size in bytes of the data field of the message<br>
 * 6-*  - Event data - N/A    - N/A    - This is the event dependent data.  A data string is written as UTF-8.<br>
 * *    - crc  - N/A    - N/A    - The message must return the correct CRC else it will be
 *                                 thrown away.  The CRC is calculated from all bytes in
 *                                 the buffer.<br>
 */
public class SystemEventMessage extends MessageBase {
    /**
     * System event types
     */
    public enum SystemEventType
    {
        SYNC_COMPLETE(0),
        SYNC_FAIL(1),
        FACTORY_RESET(2),
        PAIR_START(3),
        PAIR_COMPLETE(4),
        PAIR_FAIL(5),
        HOST_DID_ENTER_FOREGROUND(6),
        HOST_DID_ENTER_BACKGROUND(7),
        SYNC_READY(8),
        NEW_DOWNLOAD_AVAILABLE(9),
        DEVICE_SOFTWARE_UPDATE(10),
        DEVICE_DISCONNECT(11),
        TUTORIAL_COMPLETE(12),
        SETUP_WIZARD_START(13),
        SETUP_WIZARD_COMPLETE(14),
        SETUP_WIZARD_SKIPPED(15),
        TIME_UPDATED(16);

        public static final SparseArray<SystemEventType> lookupByValue = new SparseArray<>(SystemEventType.values().length);
        static {
            for (SystemEventType step : SystemEventType.values()) {
                lookupByValue.put(step.value, step);
            }
        }

        /**
         * Get enumeration given integer value.
         * @param value Integer return which corresponds to enumeration.
         * @return Corresponding enumeration type for the given integer value.
         */
        public static SystemEventType fromValue(byte value) {
            return lookupByValue.get(value);
        }

        public final byte value;

        SystemEventType(int value) {
            this.value = (byte)value;
        }

        /**
         * Get the byte integer representation of the enumerated value.
         * @return Byte integer.
         */
        public byte getValue() {
            return this.value;
        }
    }

    /**
     * Constructor necessary to pack the data fields together.
     */
    public SystemEventMessage(SystemEventType eventType)
    {
        super(9);

        setMessageId(5030);
        setEventType(eventType);
        setEventData((String)null);

    }

    /**
     * Set the message with the event type.
     * @param eventType Integer representing the integer value of the enumerated
     *                  value.
     * @see SystemEventMessage.SystemEventType
     */
    public void setEventType(byte eventType)
    {
        buffer[4] = eventType;
    }

    /**
     * Set the event type to one of the enumerated options.
     * @param eventType Event type enumerated type.
     */
    public void setEventType(SystemEventType eventType)
    {
        setEventType(eventType.getValue());
    }

    /**
     * Return the size of the event data field in bytes.
     * @return Size of the eventDataField.
     */
    public byte getEventDataSize()
    {
        return buffer[5];
    }

    /**
     * Set the eventDataSize and eventDataString of the event.  If the data
     * is null the data size is set to 1.
     */
    public void setEventData(String data)
    {
        int bytesLen = 1;

        // eventDataString
        if (data != null) {
            byte[] eventData = data.getBytes(Charset.forName("UTF-8"));
            bytesLen = eventData.length;
            System.arraycopy(eventData, 0, buffer, 6, bytesLen);
        }

        // eventDataSize
        buffer[5] = (byte) bytesLen;

        // set msg length
        setLength(8 + bytesLen);
    }

    /**
     *
     * @return The first byte of the event data.
     */
    public byte getEventDataValue()
    {
        return buffer[6];
    }

    /**
     *
     * @return The system event type.
     */
    public byte getEventType()
    {
        return buffer[4];
    }

    @Override
    public String toString() {

        SystemEventType typeName = SystemEventType.fromValue(getEventType());
        String printType = "???";
        if (typeName != null) {
            printType = typeName.name();
        }

        return String.format(Locale.ENGLISH, "[system event] msg id: %1$d, length: %2$d, event type: %3$d (%4$s), event data size: %5$d, event data: %6$d, crc: 0x%7$04x",
                getMessageId(), getLength(), getEventType(), printType, getEventDataSize(), getEventDataValue(), getCrc());
    }
}
