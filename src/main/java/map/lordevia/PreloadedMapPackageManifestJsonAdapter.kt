/*
 * Reads and writes PreloadedMapPackageManifest as one JSON object. fromJson walks the object once,
 * matching each key by its index in a fixed Options table, and keeps each decoded value in a
 * nullable local. It builds the manifest only after the object closes, so keys may arrive in any
 * order. The Files array goes through a List<Item> adapter that comes from Moshi. toJson writes
 * the five keys in a fixed order.
 */
package map.lordevia

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PreloadedMapPackageManifestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PreloadedMapPackageManifest>() {
  /**
   * The when in fromJson relies on this order for indices 0 to 4. Reordering these names without
   * changing the branches would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Name", "Files", "Version",
      "PackageId", "MapType")

  /**
   * This one String adapter is shared by Name, PackageId and MapType.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val listOfItemAdapter: JsonAdapter<List<PreloadedMapPackageManifest.Item>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PreloadedMapPackageManifest.Item::class.java), emptySet(), "files")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "version")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("PreloadedMapPackageManifest").append(')') }

  override fun fromJson(reader: JsonReader): PreloadedMapPackageManifest {
    var name: String? = null
    var files: List<PreloadedMapPackageManifest.Item>? = null
    var version: Int? = null
    var packageId: String? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here at once instead of being stored. So "Name": null fails
        // with unexpectedNull, while a missing Name fails later with missingProperty.
        0 -> name = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("name", "Name", reader)
        1 -> files = listOfItemAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("files", "Files", reader)
        2 -> version = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("version", "Version", reader)
        3 -> packageId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("packageId", "PackageId", reader)
        4 -> type = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("type", "MapType", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue must follow skipName, or the next selectName would read the skipped value as
          // a key. For example, "Extra": 1 is dropped and parsing continues.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If any of the five keys never appeared, this throws and names both the property and the JSON
    // key. If a key appears twice, the last value wins, because each branch overwrites its local.
    return PreloadedMapPackageManifest(
        name = name ?: throw Util.missingProperty("name", "Name", reader),
        files = files ?: throw Util.missingProperty("files", "Files", reader),
        version = version ?: throw Util.missingProperty("version", "Version", reader),
        packageId = packageId ?: throw Util.missingProperty("packageId", "PackageId", reader),
        type = type ?: throw Util.missingProperty("type", "MapType", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PreloadedMapPackageManifest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written under the same names that options matches, so the output reads back through
    // fromJson.
    writer.beginObject()
    writer.name("Name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("Files")
    listOfItemAdapter.toJson(writer, value_.files)
    writer.name("Version")
    intAdapter.toJson(writer, value_.version)
    writer.name("PackageId")
    stringAdapter.toJson(writer, value_.packageId)
    writer.name("MapType")
    stringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
