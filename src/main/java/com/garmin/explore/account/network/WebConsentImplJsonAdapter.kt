/*
 * Converts WebConsentImpl to and from a JSON object with eleven named keys, using Moshi. Per-type
 * adapters are looked up once in the constructor and reused. fromJson walks the object key by key
 * into local variables and then builds the model, while toJson hands the same keys back to the
 * writer in a fixed order. No key is required when reading, so anything absent stays null in the
 * result.
 */
package com.garmin.explore.account.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import java.util.Date
import java.util.UUID

class WebConsentImplJsonAdapter(moshi: Moshi) : JsonAdapter<WebConsentImpl>() {
  /**
   * The order of names here fixes the indices matched in fromJson, so inserting or reordering a
   * name means renumbering every branch there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("consentTypeId",
      "correlationId", "createdDate", "id", "lastUpdatedDate", "locale", "referenceId",
      "referenceType", "sourceSystem", "state", "version")

  private val consentTypeIdAdapter: JsonAdapter<ConsentType> =
      moshi.adapter<ConsentType>(ConsentType::class.java, emptySet(), "consentTypeId")

  /**
   * This one adapter is shared by all six string fields; the name given here only labels lookup
   * errors.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "correlationId")

  /**
   * This is resolved from the supplied Moshi at construction, so that Moshi must be able to
   * produce a Date adapter; both date fields share it.
   */
  private val dateAdapter: JsonAdapter<Date> = moshi.adapter<Date>(Date::class.java, emptySet(),
      "createdDate")

  private val uuidAdapter: JsonAdapter<UUID> = moshi.adapter<UUID>(UUID::class.java, emptySet(),
      "referenceId")

  private val stateAdapter: JsonAdapter<ConsentState> =
      moshi.adapter<ConsentState>(ConsentState::class.java, emptySet(), "state")

  override fun fromJson(reader: JsonReader): WebConsentImpl {
    var consentTypeId: ConsentType? = null
    var correlationId: String? = null
    var createdDate: Date? = null
    var id: String? = null
    var lastUpdatedDate: Date? = null
    var locale: String? = null
    var referenceId: UUID? = null
    var referenceType: String? = null
    var sourceSystem: String? = null
    var state: ConsentState? = null
    var version: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName yields the index of a matched key in options, or -1 without consuming an
      // unmatched name. A repeated key simply overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> consentTypeId = consentTypeIdAdapter.fromJson(reader)
        1 -> correlationId = stringAdapter.fromJson(reader)
        2 -> createdDate = dateAdapter.fromJson(reader)
        3 -> id = stringAdapter.fromJson(reader)
        4 -> lastUpdatedDate = dateAdapter.fromJson(reader)
        5 -> locale = stringAdapter.fromJson(reader)
        6 -> referenceId = uuidAdapter.fromJson(reader)
        7 -> referenceType = stringAdapter.fromJson(reader)
        8 -> sourceSystem = stringAdapter.fromJson(reader)
        9 -> state = stateAdapter.fromJson(reader)
        10 -> version = stringAdapter.fromJson(reader)
        -1 -> { // Unknown name, skip it.
          // Both calls are needed: selectName left the unmatched name in place, and its value, of
          // any shape, must be passed over too.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No null check happens here, so an empty object {} yields a WebConsentImpl with every field
    // null.
    return WebConsentImpl(
        consentTypeId = consentTypeId,
        correlationId = correlationId,
        createdDate = createdDate,
        id = id,
        lastUpdatedDate = lastUpdatedDate,
        locale = locale,
        referenceId = referenceId,
        referenceType = referenceType,
        sourceSystem = sourceSystem,
        state = state,
        version = version
    )
  }

  override fun toJson(writer: JsonWriter, value: WebConsentImpl?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is handed to the writer with its value, null or not, in the same order as options.
    writer.name("consentTypeId")
    consentTypeIdAdapter.toJson(writer, value.consentTypeId)
    writer.name("correlationId")
    stringAdapter.toJson(writer, value.correlationId)
    writer.name("createdDate")
    dateAdapter.toJson(writer, value.createdDate)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("lastUpdatedDate")
    dateAdapter.toJson(writer, value.lastUpdatedDate)
    writer.name("locale")
    stringAdapter.toJson(writer, value.locale)
    writer.name("referenceId")
    uuidAdapter.toJson(writer, value.referenceId)
    writer.name("referenceType")
    stringAdapter.toJson(writer, value.referenceType)
    writer.name("sourceSystem")
    stringAdapter.toJson(writer, value.sourceSystem)
    writer.name("state")
    stateAdapter.toJson(writer, value.state)
    writer.name("version")
    stringAdapter.toJson(writer, value.version)
    writer.endObject()
  }

  override fun toString(): String {
    return "GeneratedJsonAdapter(WebConsentImpl)"
  }
}
