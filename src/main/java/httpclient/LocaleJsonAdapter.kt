/*
 * Serializes Locale as a language-tag string for Moshi, switching between hyphen and underscore
 * separators so reading accepts the form that writing produces.
 */
package httpclient

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.util.Locale

// When useUnderscore is set, tags are written as "en_US" instead of "en-US".
class LocaleJsonAdapter(private val useUnderscore: Boolean) : JsonAdapter<Locale>() {
  /**
   * A null reader or null string yields null; with useUnderscore, "en_US" becomes "en-US" before
   * Locale.forLanguageTag parses it.
   */
  override fun fromJson(reader: JsonReader?): Locale? =
    reader?.nextString()
      ?.let { value -> if (useUnderscore) value.replace("_", "-") else value }
      ?.let { value ->
        try {
          Locale.forLanguageTag(value)
        } catch (e: IllegalArgumentException) {
          null
        }
      }

  override fun toJson(writer: JsonWriter?, locale: Locale?) {
    val europeanFormatLanguageCode = locale?.toLanguageTag()

    val languageCode = when {
      useUnderscore -> europeanFormatLanguageCode?.replace("-", "_")
      else -> europeanFormatLanguageCode
    }
    writer?.value(languageCode)
  }
}
