/*
 * Reports whether the default locale's language is English, whatever its country or variant.
 */
package app.bearing.format

import java.util.Locale

fun isEnglishLocale(): Boolean = Locale.getDefault().language == Locale.ENGLISH.language
