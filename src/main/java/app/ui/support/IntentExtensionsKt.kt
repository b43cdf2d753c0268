/*
 * Logs a warning when no activity can handle a given Uri.
 */
package app.ui.support

import android.net.Uri
import logging.Logger2

fun logNoActivityResolved(uri: Uri) {
    Logger2.warn("No activity resolved for %s", uri)
}
