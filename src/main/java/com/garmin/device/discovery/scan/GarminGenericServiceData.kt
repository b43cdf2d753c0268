/*
 * Extracts a passkey, an option value and a 24-bit ANT id from the service data in a Bluetooth LE
 * scan record. An ASCII payload under the 2401 UUID takes priority. Otherwise a binary payload is
 * read from the 3E10 UUID, or from FE1F only if its first byte is zero. The binary payload is
 * walked as type-tagged entries. Returns null only when binary parsing throws; absent data yields
 * an instance with every field empty or zero. Parcelable, so results can travel in Intents or
 * Bundles.
 */
package com.garmin.device.discovery.scan

import android.bluetooth.le.ScanRecord
import android.os.ParcelUuid
import android.os.Parcelable
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets
import java.util.Locale
import kotlinx.parcelize.Parcelize
import org.slf4j.LoggerFactory

@Parcelize
class GarminGenericServiceData(val passkey: String?, val serviceDataOptions: Int, val antId: Long) :
    Parcelable {
    companion object {
        private val logger by lazy { LoggerFactory.getLogger("DISC#GarminGenericServiceData") }

        private val SERVICE_UUID_2401: ParcelUuid = ParcelUuid.fromString("00002401-0000-1000-8000-00805F9B34FB")

        private val SERVICE_UUID_3E10: ParcelUuid = ParcelUuid.fromString("00003E10-0000-1000-8000-00805F9B34FB")

        private val SERVICE_UUID_FE1F: ParcelUuid = ParcelUuid.fromString("0000FE1F-0000-1000-8000-00805F9B34FB")

        /**
         * Parse a [ScanRecord] and attempt to extract the GarminGenericServiceData from it, if present
         *
         * @param scanRecord the record to parse
         * @return the GarminGenericServiceData instance, or null if the service data could not be parsed
         */
        fun parse(scanRecord: ScanRecord): GarminGenericServiceData? {
            val bytesAscii = scanRecord.serviceData?.get(SERVICE_UUID_2401)
            if (bytesAscii != null) {
                // ASCII format.
                val data = if (bytesAscii.isNotEmpty()) String(bytesAscii, StandardCharsets.UTF_8) else null
                // An empty payload gives a null passkey and option 2; a non-empty one, decoded as
                // UTF-8, becomes the passkey with option 3.
                return GarminGenericServiceData(data, if (bytesAscii.isEmpty()) 2 else 3, 0)
            }

            var bytesBinary = scanRecord.serviceData?.get(SERVICE_UUID_3E10)
            if (bytesBinary == null) {
                bytesBinary = scanRecord.serviceData?.get(SERVICE_UUID_FE1F)
                if (bytesBinary == null || bytesBinary.isEmpty() || bytesBinary[0].toInt() != 0x00) {
                    bytesBinary = null
                }
            }
            if (bytesBinary == null) {
                // No usable service data still yields a non-null instance, unlike the exception
                // path, which returns null.
                return GarminGenericServiceData(null, 0, 0)
            }

            var passkey: String? = null
            var option = 0.toShort()
            var antId = 0L
            try {
                // idx always points at a type byte, and each branch advances past that byte and
                // its payload.
                var idx = 0
                // Each entry starts with a type byte followed by its payload
                while (idx < bytesBinary.size) {
                    val type = bytesBinary[idx].toInt()
                    when (type) {
                        0 -> {
                            // Reads a signed little-endian short, e.g. entry 00 01 02 gives option
                            // 0x0201 = 513.
                            idx++
                            option = ByteBuffer.wrap(bytesBinary, idx, 2)
                                .order(ByteOrder.LITTLE_ENDIAN)
                                .short
                            idx += 2
                        }

                        1 -> {
                            // Decimal, zero-padded to four digits, e.g. 01 07 00 gives "0007". A
                            // later passkey entry overwrites an earlier one.
                            idx++
                            passkey = String.format(
                                Locale.US,
                                "%04d",
                                ByteBuffer.wrap(bytesBinary, idx, 2)
                                    .order(ByteOrder.LITTLE_ENDIAN)
                                    .short
                            )
                            idx += 2
                        }

                        2 -> {
                            // Uppercase hex of the short, e.g. 02 AB CD gives "CDAB".
                            idx++
                            passkey = String.format(
                                "%04X",
                                ByteBuffer.wrap(bytesBinary, idx, 2)
                                    .order(ByteOrder.LITTLE_ENDIAN)
                                    .short
                            )
                            idx += 2
                        }

                        4 -> {
                            // 24-bit little-endian ANT id
                            if (bytesBinary.size >= idx + 4) {
                                // Masks each byte to unsigned before shifting, e.g. 04 01 02 03
                                // gives 0x030201 = 197121. antId stays unchanged when fewer than
                                // four bytes remain from the type byte.
                                antId = (bytesBinary[++idx].toLong() and 0xFF) or
                                        ((bytesBinary[++idx].toLong() and 0xFF) shl 8) or
                                        ((bytesBinary[++idx].toLong() and 0xFF) shl 16)
                            }
                            idx += 3
                        }

                        3 -> {
                            // Skipped without being read: the type byte plus five payload bytes.
                            idx += 6
                        }

                        else -> {
                            // An unknown type ends the walk, so any entries after it are ignored.
                            idx += bytesBinary.size
                        }
                    }
                }
            } catch (e: Exception) {
                // A truncated entry throws while reading, and the whole parse returns null,
                // discarding entries already read.
                logger.error("Failed to parse generic service data", e)
                return null
            }
            return GarminGenericServiceData(passkey, option.toInt(), antId)
        }
    }
}
