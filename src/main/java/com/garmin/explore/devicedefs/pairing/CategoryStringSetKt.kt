/*
 * Converts a CategoryStringSet to and from a comma-separated string, dropping blank entries and
 * turning an empty result into null.
 */
package com.garmin.explore.devicedefs.pairing

import app.device.CategoryStringSet

/**
 * Entries are not trimmed, so "a, a" yields the two entries "a" and " a", while ",," yields null.
 */
fun CategoryStringSet.Companion.fromMobileCoreString(value: String?) =
    value?.takeIf { it.isNotEmpty() }
        ?.split(",")
        ?.filter { it.isNotBlank() }
        ?.toSet()
        ?.takeIf { it.isNotEmpty() }
        ?.let { CategoryStringSet(it.toSet()) }

fun CategoryStringSet.mobileCoreString() = value.joinToString(",") { it }
