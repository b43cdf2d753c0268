/*
 * Reads and writes the single URI carried by a shared intent.
 */
package app.settings3

import android.content.Intent
import android.net.Uri

fun Intent.getSharedUri(): Uri? {
    // For content and file schemes the URI is the intent's data. Otherwise only an ACTION_SEND
    // extra stream is read, and any other intent gives null.
    return if (arrayOf("content", "file").contains(scheme)) {
        data
    } else if (action == Intent.ACTION_SEND) { // ACTION_SEND_MULTIPLE not supported
        extras?.get(Intent.EXTRA_STREAM) as Uri?
    } else {
        null
    }
}

fun Intent.setSharedUri(uri: Uri?) {
    action = Intent.ACTION_SEND
    putExtra(Intent.EXTRA_STREAM, uri)
}
