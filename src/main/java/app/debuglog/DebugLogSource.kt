/*
 * Contract for setting up loggers and listing log file URIs.
 */
package app.debuglog

import android.net.Uri

interface DebugLogSource {
    fun setupLoggers()
    fun getLogUris(): List<Uri>
}
