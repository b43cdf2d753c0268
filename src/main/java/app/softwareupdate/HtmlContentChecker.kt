/*
 * Treats bytes as non-HTML unless their uppercased text contains a DOCTYPE HTML or <HTML marker.
 */
package app.softwareupdate

import java.nio.charset.Charset
import java.util.Locale

internal fun ByteArray.isNonHtmlContent() =
    String(this, Charset.defaultCharset())
        .uppercase(Locale.getDefault())
        .let { !it.contains("<!DOCTYPE HTML") && !it.contains("<HTML") }
