/*
 * Reads and writes one Consents JSON object, handing the ConsentTypeId and State values to the
 * adapters the given Moshi instance supplies for those types. Whatever Moshi has registered for
 * those types therefore decides their JSON form. Keys may arrive in any order, and unknown keys
 * are skipped. A repeated key overwrites the earlier value. A null value for either key, or a
 * missing key, throws instead of producing a Consents.
 */
package com.garmin.explore.region.network

import com.squareup.moshi.internal.Util
import com.garmin.explore.account.network.ConsentState
import com.garmin.explore.account.network.ConsentType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

class ConsentsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Consents>() {
  /**
   * Order matters: option 0 is ConsentTypeId and option 1 is State, matching the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ConsentTypeId", "State")

  private val consentTypeIdAdapter: JsonAdapter<ConsentType> = moshi.adapter<ConsentType>(
      ConsentType::class.java, emptySet(), "consentTypeId")

  private val stateAdapter: JsonAdapter<ConsentState> = moshi.adapter<ConsentState>(
      ConsentState::class.java, emptySet(), "state")

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Consents").append(')') }

  override fun fromJson(reader: JsonReader): Consents {
    var consentTypeId: ConsentType? = null
    var state: ConsentState? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            consentTypeId = consentTypeIdAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("consentTypeId", "ConsentTypeId", reader)
          }
        1 -> {
            state = stateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "State", reader)
          }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    return Consents(
        consentTypeId = consentTypeId ?: throw Util.missingProperty("consentTypeId", "ConsentTypeId",
            reader),
        state = state ?: throw Util.missingProperty("state", "State", reader)
    )
  }

  /**
   * Rejects null input rather than writing JSON null, so nullable values need the adapter wrapped
   * with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value: Consents?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ConsentTypeId")
    consentTypeIdAdapter.toJson(writer, value.consentTypeId)
    writer.name("State")
    stateAdapter.toJson(writer, value.state)
    writer.endObject()
  }
}
