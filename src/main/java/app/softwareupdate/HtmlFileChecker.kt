/*
 * Reads at most the first 8192 bytes of a file and runs the shared non-HTML content check on them.
 */
package app.softwareupdate

import java.io.File
import java.io.FileInputStream

internal object HtmlFileChecker {

    fun isNonHtmlFile(file: File): Boolean {
        val bufferSize = minOf(8192L, file.length()).toInt()
        val bytes = ByteArray(bufferSize)
        FileInputStream(file).use { it.read(bytes) }
        return bytes.isNonHtmlContent()
    }
}
