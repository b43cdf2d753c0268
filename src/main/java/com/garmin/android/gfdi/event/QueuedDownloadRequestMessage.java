package com.garmin.android.gfdi.event;

import android.text.TextUtils;

import com.garmin.android.gfdi.framework.MessageBase;

import java.math.BigInteger;
import java.util.Locale;

/**
 * This message is sent by the device to the host
 * to dictate what file types the device needs during the sync
 * process.<br>
 * <br>
 * The message is variable length depending on how
 * many file types are needed.<br>
 * <br>
 *
 * Byte Offset  - Field  - Units  - Range  - Description<br>
 * 0    - message id  - N/A    - N/A    - This routes the message to the correct handler<br>
 * 1-3  - Length      - N/A    - N/A    - This is the length of the message.<br>
 * 4    - file types length - N/A - N/A - This is the length of the file types array<br>
 * 5-*    file types - N/A    - N/A    - This is an array which is bitpacked list of types
 *                                       of files that this device needs.<br>
 * *    - crc  - N/A    - N/A    - The message must return the correct CRC else it will be
 *                                 thrown away.  The CRC is calculated from all bytes in
 *                                 the buffer.<br>
 *
 * @see QueuedDownloadRequestResponseMessage
 * @see SyncRequestMessage
 */
public class QueuedDownloadRequestMessage extends MessageBase {

    public QueuedDownloadRequestMessage(MessageBase copy) {
        super(copy);
    }

    /**
     * Get the number of file types in the mask.
     * @return This is the number of bytes used to
     * represent the file types in the download request mask.
     * It is the only degree of freedom in the message.
     */
    public int getFileTypesLength() {
        return buffer[4];
    }

    /**
     * This is an array of the bytes which represents the download
     * request file bitmask.  It is derived from (fileTypesLength * 8)
     * bits.
     * @return Download request file bitmask.
     */
    public byte[] getFileTypes() {
        byte[] returnFileTypes = new byte[Math.max(0, Math.min(getFileTypesLength(), buffer.length - 5))];

        for (int i = 0; i < returnFileTypes.length; i++)
        {
            returnFileTypes[i] = buffer[5 + (i * 1)];
        }

        return returnFileTypes;
    }

    /**
     * This represents the full filetypes bit mask as a long.  It is bitpacked
     * such that if the least significant bit is set it indicates
     * file index 0 is needed.
     * @return Integer representation of the download request file types bitmask.
     */
    public long getFileTypeMask()
    {
        byte[] requestedFileTypes = getFileTypes();

        // bit pack
        StringBuilder binaryFormat = new StringBuilder( );

        for (int iterByte = requestedFileTypes.length - 1; iterByte >= 0; iterByte--)
        {
            int unsignedByte = requestedFileTypes[iterByte] & 0xff; // need to remove sign bit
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

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "[queued download request] msg id: %1$d, length: %2$d, file types length: %3$d, file type mask: %4$d, crc: 0x%5$04x",
                getMessageId(), getLength(), getFileTypesLength(), getFileTypeMask(), getCrc());
    }
}
