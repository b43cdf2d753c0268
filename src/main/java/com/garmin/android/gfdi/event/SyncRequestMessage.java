package com.garmin.android.gfdi.event;

import android.text.TextUtils;
import android.util.SparseArray;

import com.garmin.android.gfdi.framework.MessageBase;

import java.math.BigInteger;
import java.util.Locale;

import app.io.binary.ByteFormatter;

/**
 * This is the sync request message sent by the device.<br>
 * <br>
 * This message is variable length depending on the size of the
 * download file types array.<br>
 * <br>
 *
 * Byte Offset  - Field  - Units  - Range  - Description<br>
 * 0    - message id  - N/A    - N/A    - This routes the message to the correct handler<br>
 * 1-3  - Length      - N/A    - N/A    - This is the length of the message.<br>
 * 4    - option  - N/A    - N/A    - This field is interpreted as an enumeration found by calling getOption()<br>
 * 5    - Download file types length - N/A    - N/A    - This field indicates the number of file type bytes.<br>
 * 6-*  - Download file types - N/A    - N/A    - This is a list of 1 byte file type values.  The download file types
 *                                      bitmask is then generated from the array of received file types.<br>
 * *    - crc  - N/A    - N/A    - The message must return the correct CRC else it will be
 *                                 thrown away.  The CRC is calculated from all bytes in
 *                                 the buffer.<br>
 *
 * @see com.garmin.android.gfdi.event.SyncRequestMessage.Option
 */
public class SyncRequestMessage extends MessageBase {

    public SyncRequestMessage(MessageBase copy) {
        super(copy);
    }

    /**
     * Option values for the Option field in the SyncRequestMessage.
     */
    public enum Option {
        MANUAL(0),
        INVISIBLE(1),
        VISIBLE_AS_NEEDED(2);

        public static final SparseArray<Option> lookupByValue = new SparseArray<>(Option.values().length);

        static {
            for (Option o : Option.values()) {
                lookupByValue.put(o.value, o);
            }
        }

        /**
         * Find the enumeration value that corresponds to a specified
         * integer value.
         * @param value The integer value of the enumerated value to be returned
         * @return The enumerated type given the integer value.  If the integer value
         * is not defined then null is returned.
         */
        public static Option fromValue(int value) {
            return lookupByValue.get(value);
        }

        public final int value;

        Option(int value){
            this.value = value;
        }
    }

    /**
     * Get the length of the filetypes array that should be interpreted into
     * a response.
     * @return The length of the file types array.  A value of 0 indicates that the
     * device did not have any file types to download.  A value greater than 0 indicates
     * that the device does have file types to download.
     */
    public int getDownloadFileTypesLength() {
        return buffer[5];
    }

    /**
     * Get the array of the bytes associated with the file types that the
     * device wants to download.
     * @return A list of bytes associated with the file types that the device
     * wants to download.
     */
    public byte[] getDownloadFileTypes() {
        byte[] returnBytes = new byte[Math.max(0, Math.min(getDownloadFileTypesLength(), buffer.length - 6))];

        for (int iterBytes = 0; iterBytes < returnBytes.length; iterBytes++)
        {
            returnBytes[iterBytes] = buffer[6 + (iterBytes * 1)];
        }

        return returnBytes;
    }

    /**
     * This is the bit representation of the requested filetypes.  The
     * least significant bit is the filetype 0.  The second least
     * significant bit is filetype 1 etc.
     * @return The bitmask of the filetypes downloaded.
     */
    public long getDownloadBitMask()
    {
        byte[] requestedFileTypes = getDownloadFileTypes();

        // bit pack
        StringBuilder binaryFormat = new StringBuilder( );

        for (int iterByte = requestedFileTypes.length - 1; iterByte >= 0; iterByte--)
        {
            int unsignedByte = requestedFileTypes[iterByte] & 0xFF; // need to remove sign bit
            String byteValue = String.format("%8s", Integer.toBinaryString(unsignedByte)).replace(' ', '0');
            binaryFormat.append(byteValue);
        }

        String binaryString =  binaryFormat.toString();

        long filetypeMask = 0;
        try {
            if (!TextUtils.isEmpty(binaryString)) {
                filetypeMask = new BigInteger(binaryString, 2).longValue(); // interpret as binary, keep low 64 bits
            }
        } catch (NumberFormatException e) {
            // Invalid data received
        }

        return filetypeMask;
    }

    /**
     * Get the enumerated value of the option field.  If the option field
     * was not in the range of the Option enumeration then null will be returned.
     * @return The enumerated Option value, or null.
     * @see com.garmin.android.gfdi.event.SyncRequestMessage.Option
     */
    public Option getOption()
    {
        try {
            return Option.fromValue(buffer[4]);
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public String toString() {

        Option opt = getOption();
        String downloadFiles = ByteFormatter.format(getDownloadFileTypes());

        return String.format(Locale.getDefault(), "[sync request] msg id: %1$d, length: %2$d, option: %3$d (%4$s), download file types length: %5$d, download file types: %6$s, download bit mask: %7$d, crc: 0x%8$04x",
                getMessageId(), getLength(),
                buffer[4],
                opt,
                getDownloadFileTypesLength(),
                downloadFiles,
                getDownloadBitMask(), getCrc());
    }
}
