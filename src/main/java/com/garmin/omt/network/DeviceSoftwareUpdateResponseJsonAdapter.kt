/*
 * Converts DeviceSoftwareUpdateResponse to and from JSON with Moshi. fromJson walks the object's
 * keys and matches each against the options table. It hands each value to the list adapter or the
 * string adapter. It builds the data class only after the object closes, so both keys must appear
 * with non-null values. toJson writes both keys in a fixed order. The list adapter comes from the
 * same Moshi instance, so how elements decode depends on the adapter that instance supplies for
 * DeviceSoftwareUpdate.
 */
package com.garmin.omt.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class DeviceSoftwareUpdateResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeviceSoftwareUpdateResponse>() {
  /**
   * Positions in this list are the indices selectName returns, so they must stay in step with the
   * when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("updates", "accessLevel")

  private val updatesAdapter: JsonAdapter<List<DeviceSoftwareUpdate>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DeviceSoftwareUpdate::class.java),
      emptySet(), "updates")

  private val accessLevelAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "accessLevel")

  override fun fromJson(reader: JsonReader): DeviceSoftwareUpdateResponse {
    // The locals start as null so that a key never seen can be detected after the loop; if a key
    // appears twice, the later value overwrites the earlier one.
    var updates: List<DeviceSoftwareUpdate>? = null
    var accessLevel: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          updates = updatesAdapter.fromJson(reader) ?: throw unexpectedNull("updates", "updates",
              reader)
        }
        1 -> {
          accessLevel = accessLevelAdapter.fromJson(reader) ?: throw unexpectedNull("accessLevel",
              "accessLevel", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"updates": [], "extra": 1} skips extra and leaves accessLevel null here, so
    // missingProperty throws instead of returning a partial object.
    return DeviceSoftwareUpdateResponse(
        updates = updates ?: throw missingProperty("updates", "updates", reader),
        accessLevel = accessLevel ?: throw missingProperty("accessLevel", "accessLevel", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DeviceSoftwareUpdateResponse?) {
    // A null value cannot be written directly; callers that need nulls must use the nullSafe
    // wrapper named in the message.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("updates")
    updatesAdapter.toJson(writer, value_.updates)
    writer.name("accessLevel")
    accessLevelAdapter.toJson(writer, value_.accessLevel)
    writer.endObject()
  }

  /**
   * The result is GeneratedJsonAdapter(DeviceSoftwareUpdateResponse); the 50 only sets the
   * builder's starting capacity.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("DeviceSoftwareUpdateResponse")
      append(')')
    }
}
