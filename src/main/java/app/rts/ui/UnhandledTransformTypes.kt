/*
 * True when the string equals the type of any UnhandledTransformType value.
 */
package app.rts.ui

import welnonix.UnhandledTransformType

fun String.isUnhandledTransformType(): Boolean =
    this in UnhandledTransformType.values().map { it.type }
