package com.garmin.welnonix.app.util

import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle
import com.garmin.welnonix.app.constants.ViewKeys
import java.util.Base64

/**
 * Reads a text map of the device's JSON (appHandle, handle, text, formatArgs, formatArgsHandles) into a
 * [LocalizedStringsBundle]; a missing map gives an empty bundle.
 */
fun Map<String, *>?.toLocalizedStringsBundle(): LocalizedStringsBundle =
    LocalizedStringsBundle(
        this?.get(ViewKeys.APP_HANDLE.key) as? String,
        this?.get(ViewKeys.HANDLE.key) as? String,
        this?.get(ViewKeys.TEXT.key) as? String,
        (this?.get(ViewKeys.FORMAT_ARGS.key) as? List<*>)?.mapTo(ArrayList()) { it.toString() },
        (this?.get(ViewKeys.FORMAT_ARGS_HANDLES.key) as? List<*>)?.mapTo(ArrayList()) { it.toString() }
    )

/** Decodes the device's Base64 (UTF-8) encoding of string keys and identifiers. */
fun decodeBase64Utf8(value: String): String = String(Base64.getDecoder().decode(value.trim()), Charsets.UTF_8)
