/*
 * Converts one manifest file entry to and from a JSON object with the keys Name, Guid and MD5Hash,
 * using a single String adapter for all three. fromJson accepts the keys in any order and builds
 * the Item only after the object ends.
 */
package map.lordevia

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PreloadedMapPackageManifest_ItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PreloadedMapPackageManifest.Item>() {
  /**
   * Indices 0, 1 and 2 select the branches below, so Guid lands in remoteId.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Name", "Guid", "MD5Hash")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("PreloadedMapPackageManifest.Item").append(')') }

  override fun fromJson(reader: JsonReader): PreloadedMapPackageManifest.Item {
    var name: String? = null
    var remoteId: String? = null
    var md5: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // "MD5Hash": null throws here; it never leaves md5 null.
        0 -> name = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("name", "Name", reader)
        1 -> remoteId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("remoteId", "Guid", reader)
        2 -> md5 = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("md5", "MD5Hash", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing Guid throws missingProperty("remoteId", "Guid"), so an Item always has all three
    // strings.
    return PreloadedMapPackageManifest.Item(
        name = name ?: throw Util.missingProperty("name", "Name", reader),
        remoteId = remoteId ?: throw Util.missingProperty("remoteId", "Guid", reader),
        md5 = md5 ?: throw Util.missingProperty("md5", "MD5Hash", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PreloadedMapPackageManifest.Item?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The write order matches the read keys, so a written Item parses back unchanged.
    writer.beginObject()
    writer.name("Name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("Guid")
    stringAdapter.toJson(writer, value_.remoteId)
    writer.name("MD5Hash")
    stringAdapter.toJson(writer, value_.md5)
    writer.endObject()
  }
}
