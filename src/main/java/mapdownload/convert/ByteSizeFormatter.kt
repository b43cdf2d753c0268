/*
 * Turns byte counts into short, localized size strings with Android's Formatter, and joins two of
 * them into one progress label.
 */
package mapdownload.convert

import android.content.Context
import android.text.format.Formatter

class ByteSizeFormatter {
    companion object {
        fun formatProgress(context: Context, partialByteCount: Long, totalByteCount: Long): String {
            val formatProgress = formatSize(context, partialByteCount)
            val maxBytes = formatSize(context, totalByteCount)

            // Both counts go through formatSize first, so the label reads as "partial of total".
            return String.format("%1\$s of %2\$s", formatProgress, maxBytes)
        }

        fun formatSize(context: Context, byteCount: Long): String = Formatter.formatShortFileSize(context, byteCount)
    }
}
