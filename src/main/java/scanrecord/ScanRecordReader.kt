package scanrecord

import android.bluetooth.le.ScanRecord
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Reads the numbers that the maker's manufacturer-specific data of an advertisement carries:
 * the product number (first two bytes, little-endian, unsigned) and the unit id (the next four
 * bytes, little-endian, unsigned). A record without that data, or too short for a value, gives null.
 */
object ScanRecordReader {
    /** The manufacturer's Bluetooth SIG company identifier. */
    private const val MANUFACTURER_ID = 0x0087

    private fun data(scanRecord: ScanRecord): ByteBuffer? =
        scanRecord.getManufacturerSpecificData(MANUFACTURER_ID)?.let { ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN) }

    /** The product number, or null. */
    fun readInt(scanRecord: ScanRecord): Int? {
        val buffer = data(scanRecord) ?: return null
        return if (buffer.remaining() >= 2) buffer.getShort(0).toInt() and 0xFFFF else null
    }

    /** The unit id, or null. */
    fun readLong(scanRecord: ScanRecord): Long? {
        val buffer = data(scanRecord) ?: return null
        return if (buffer.remaining() >= 6) buffer.getInt(2).toLong() and 0xFFFFFFFFL else null
    }
}
