/*
 * Moshi adapter mapping CreateExploreAccountResult to a JSON object with capitalized keys, where
 * three required booleans share one adapter and JobID is an optional integer. Parsing fills one
 * local per key and builds the result only after the object closes, throwing for any missing
 * boolean.
 */
package com.garmin.explore.account.network

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

public class CreateExploreAccountResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CreateExploreAccountResult>() {
  /**
   * JSON keys are capitalized unlike the properties; in the Util errors the first argument is the
   * property name, the second the JSON key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Successful", "JobID",
      "LocationRequired", "NoValidDevices")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
      emptySet(), "successful")

  /**
   * Looked up with the boxed Integer type so it can hold null for jobId.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "jobId")

  public override fun fromJson(reader: JsonReader): CreateExploreAccountResult {
    var successful: Boolean? = null
    var jobId: Int? = null
    var locationRequired: Boolean? = null
    var noValidDevices: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> successful = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("successful", "Successful", reader)
        // There is no null check here, and jobId is not required below, so a JSON null and an
        // absent JobID both give a null jobId.
        1 -> jobId = nullableIntAdapter.fromJson(reader)
        2 -> locationRequired = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locationRequired",
            "LocationRequired", reader)
        3 -> noValidDevices = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("noValidDevices",
            "NoValidDevices", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"Successful":true,"LocationRequired":false,"NoValidDevices":false} yields jobId
    // null, while dropping Successful throws missingProperty("successful", "Successful").
    return CreateExploreAccountResult(
        successful = successful ?: throw Util.missingProperty("successful", "Successful", reader),
        jobId = jobId,
        locationRequired = locationRequired ?: throw Util.missingProperty("locationRequired", "LocationRequired",
            reader),
        noValidDevices = noValidDevices ?: throw Util.missingProperty("noValidDevices", "NoValidDevices", reader)
    )
  }

  /**
   * Writes all four keys in declaration order under the same JSON names that fromJson reads, so
   * the output parses back through fromJson.
   */
  public override fun toJson(writer: JsonWriter, value_: CreateExploreAccountResult?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Successful")
    booleanAdapter.toJson(writer, value_.successful)
    writer.name("JobID")
    nullableIntAdapter.toJson(writer, value_.jobId)
    writer.name("LocationRequired")
    booleanAdapter.toJson(writer, value_.locationRequired)
    writer.name("NoValidDevices")
    booleanAdapter.toJson(writer, value_.noValidDevices)
    writer.endObject()
  }

  /**
   * The capacity 48 is the length of GeneratedJsonAdapter(CreateExploreAccountResult): 21 + 26 +
   * 1.
   */
  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("CreateExploreAccountResult").append(')') }
}
