/*
 * Reads and writes Installation JSON through Moshi, reusing one adapter per value type. A single
 * Boolean adapter serves all four flags, and a single String adapter serves both path and
 * fileName. fromJson collects each recognized key into a nullable local and skips unknown keys.
 * After the object closes, it checks every required field, so an Installation is built only from a
 * complete object. order is the exception: it is neither null-checked nor required. toJson writes
 * all eight keys in the declared order.
 */
package com.garmin.omt.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class InstallationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Installation>() {
  /**
   * The index of each name here is its branch number in the when inside fromJson, so inserting or
   * reordering a name means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("isProductInstalled",
      "isReinstall", "path", "fileName", "order", "instructions", "isRestartRequired", "isDelta")

  /**
   * Shared by isProductInstalled, isReinstall, isRestartRequired and isDelta; the field name given
   * is that of the first of them.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isProductInstalled")

  /**
   * Shared by path and fileName, so both get identical string decoding.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "path")

  /**
   * Uses the boxed Integer type so the adapter can return null, which lets order hold a JSON null
   * instead of failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "order")

  private val instructionsAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "instructions")

  override fun fromJson(reader: JsonReader): Installation {
    var isProductInstalled: Boolean? = null
    var isReinstall: Boolean? = null
    var path: String? = null
    var fileName: String? = null
    // order stays null both when the key is missing and when its value is JSON null; the two cases
    // cannot be told apart afterwards.
    var order: Int? = null
    var instructions: List<String>? = null
    var isRestartRequired: Boolean? = null
    var isDelta: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          isProductInstalled = booleanAdapter.fromJson(reader) ?: throw
              unexpectedNull("isProductInstalled", "isProductInstalled", reader)
        }

        1 -> {
          isReinstall = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isReinstall",
              "isReinstall", reader)
        }

        2 -> {
          path = stringAdapter.fromJson(reader) ?: throw unexpectedNull("path", "path", reader)
        }

        3 -> {
          fileName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("fileName", "fileName",
              reader)
        }

        4 -> {
          // Unlike every other branch, this one has no unexpectedNull check, because
          // Installation.order is nullable.
          order = nullableIntAdapter.fromJson(reader)
        }

        5 -> {
          instructions = instructionsAdapter.fromJson(reader) ?: throw unexpectedNull("instructions",
              "instructions", reader)
        }

        6 -> {
          isRestartRequired = booleanAdapter.fromJson(reader) ?: throw
              unexpectedNull("isRestartRequired", "isRestartRequired", reader)
        }

        7 -> {
          isDelta = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isDelta", "isDelta",
              reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object that omits only order still succeeds, with order set to null; an object
    // that omits path instead throws missingProperty for path.
    return Installation(
        isProductInstalled = isProductInstalled ?: throw missingProperty("isProductInstalled",
            "isProductInstalled", reader),
        isReinstall = isReinstall ?: throw missingProperty("isReinstall", "isReinstall", reader),
        path = path ?: throw missingProperty("path", "path", reader),
        fileName = fileName ?: throw missingProperty("fileName", "fileName", reader),
        order = order,
        instructions = instructions ?: throw missingProperty("instructions", "instructions", reader),
        isRestartRequired = isRestartRequired ?: throw
            missingProperty("isRestartRequired", "isRestartRequired", reader),
        isDelta = isDelta ?: throw missingProperty("isDelta", "isDelta", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Installation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("isProductInstalled")
    booleanAdapter.toJson(writer, value_.isProductInstalled)
    writer.name("isReinstall")
    booleanAdapter.toJson(writer, value_.isReinstall)
    writer.name("path")
    stringAdapter.toJson(writer, value_.path)
    writer.name("fileName")
    stringAdapter.toJson(writer, value_.fileName)
    writer.name("order")
    // The order key is written even when its value is null; how the null is emitted is left to the
    // nullable adapter and the writer's settings.
    nullableIntAdapter.toJson(writer, value_.order)
    writer.name("instructions")
    instructionsAdapter.toJson(writer, value_.instructions)
    writer.name("isRestartRequired")
    booleanAdapter.toJson(writer, value_.isRestartRequired)
    writer.name("isDelta")
    booleanAdapter.toJson(writer, value_.isDelta)
    writer.endObject()
  }

  /**
   * The result is GeneratedJsonAdapter(Installation); the 34 only sets the builder's starting
   * capacity.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("Installation")
      append(')')
    }
}
