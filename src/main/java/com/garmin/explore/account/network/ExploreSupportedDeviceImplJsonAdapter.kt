/*
 * Converts between JSON objects and ExploreSupportedDeviceImpl instances by hand-matching each
 * JSON key to a constructor parameter. Reading walks the object once, stores each recognised key
 * in a local variable, and then builds the instance. It calls the constructor directly when
 * pairingFlow was present, and otherwise calls the synthetic defaults constructor through
 * reflection, caching that constructor. Writing emits the twelve keys in a fixed order. The typed
 * adapters are resolved once from the supplied Moshi instance and shared by both directions.
 */
package com.garmin.explore.account.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

public class ExploreSupportedDeviceImplJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ExploreSupportedDeviceImpl>() {
  /**
   * The position of each name here is the index that selectName returns in fromJson, so the when
   * branches must be kept in the same order as this list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("deviceName", "partNumber",
      "partNumbers", "systemSoftwarePartNumbersWW", "systemSoftwarePartNumbersAPAC", "imageLink",
      "bluetoothClassicDevice", "bluetoothLowEnergyDevice", "pairingOwners", "pairingInstructions",
      "pairingFlow", "isExploreHandlingFirmwareUpdates")

  /**
   * The last argument is only a property name that Moshi can use when it reports errors. It does
   * not select a JSON key.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "productDisplayName")

  /**
   * Shared by partNumber, imageLink and pairingFlow. Because it tolerates JSON null, those three
   * fields accept null without throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "partNumberSingleString")

  /**
   * Has the same element type as stringListAdapter but is nullable. It is reused for partNumbers
   * and both regional software part number lists, while pairingOwners uses the non-null variant.
   */
  private val nullableStringListAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(MutableList::class.java, String::class.java),
      emptySet(), "partNumbersList")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "bluetoothClassicDevice")

  private val stringListAdapter: JsonAdapter<List<String>> =
      moshi.adapter<List<String>>(Types.newParameterizedType(MutableList::class.java, String::class.java),
      emptySet(), "pairingOwners")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "pairingInstructions")

  /**
   * Starts unset and is filled on the first read that needs the reflective path. Volatile makes
   * the cached value visible to other threads, and if two threads race, each simply repeats the
   * same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ExploreSupportedDeviceImpl>? = null

  public override fun fromJson(reader: JsonReader): ExploreSupportedDeviceImpl {
    var productDisplayName: String? = null
    var partNumber: String? = null
    var partNumbers: List<String>? = null
    var systemSoftwarePartNumbersWW: List<String>? = null
    var systemSoftwarePartNumbersAPAC: List<String>? = null
    var imageLink: String? = null
    var bluetoothClassicDevice: Boolean? = null
    var bluetoothLowEnergyDevice: Boolean? = null
    var pairingOwners: List<String>? = null
    var pairingInstructions: Int? = null
    var pairingFlow: String? = null
    var isExploreHandlingFirmwareUpdates: Boolean? = null
    // All bits start set, meaning that every defaulted parameter is still missing. Only bit 10
    // (pairingFlow) is ever cleared, because it is the only parameter with a default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required key fails here with unexpectedNull. An absent key
        // is caught later by missingProperty.
        0 -> productDisplayName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productDisplayName", "deviceName", reader)
        1 -> partNumber = nullableStringAdapter.fromJson(reader)
        2 -> partNumbers = nullableStringListAdapter.fromJson(reader)
        3 -> systemSoftwarePartNumbersWW = nullableStringListAdapter.fromJson(reader)
        4 -> systemSoftwarePartNumbersAPAC = nullableStringListAdapter.fromJson(reader)
        5 -> imageLink = nullableStringAdapter.fromJson(reader)
        6 -> bluetoothClassicDevice = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bluetoothClassicDevice", "bluetoothClassicDevice", reader)
        7 -> bluetoothLowEnergyDevice = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bluetoothLowEnergyDevice", "bluetoothLowEnergyDevice", reader)
        8 -> pairingOwners = stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pairingOwners", "pairingOwners", reader)
        9 -> pairingInstructions = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pairingInstructions", "pairingInstructions", reader)
        // The bit is cleared even when the value read is null, so an explicit "pairingFlow": null
        // counts as supplied.
        10 -> {
          pairingFlow = nullableStringAdapter.fromJson(reader)
          // Clear the bit of the defaulted pairingFlow parameter
          mask0 = mask0 and (1 shl 10).inv()
        }
        // Keys may arrive in any order, and a repeated key overwrites the earlier value.
        11 -> isExploreHandlingFirmwareUpdates = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isExploreHandlingFirmwareUpdates", "isExploreHandlingFirmwareUpdates", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including any nested arrays or objects, so unknown
          // keys cannot desynchronise the reader.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, if pairingFlow is present, mask0 becomes -1 and ~1024, which is ~1024, so this
    // branch runs. If pairingFlow is absent, mask0 stays -1 and the defaults constructor receives
    // bit 10 set, so it uses the default null.
    if (mask0 == (1 shl 10).inv()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ExploreSupportedDeviceImpl(
          productDisplayName = productDisplayName ?: throw Util.missingProperty("productDisplayName", "deviceName", reader),
          partNumberSingleString = partNumber,
          partNumbersList = partNumbers,
          softwarePartNumbersWWNullable = systemSoftwarePartNumbersWW,
          softwarePartNumbersAPACNullable = systemSoftwarePartNumbersAPAC,
          imageUrl = imageLink,
          bluetoothClassicDevice = bluetoothClassicDevice ?: throw Util.missingProperty("bluetoothClassicDevice", "bluetoothClassicDevice", reader),
          bluetoothLowEnergyDevice = bluetoothLowEnergyDevice ?: throw Util.missingProperty("bluetoothLowEnergyDevice", "bluetoothLowEnergyDevice", reader),
          pairingOwners = pairingOwners ?: throw Util.missingProperty("pairingOwners", "pairingOwners", reader),
          pairingInstructions = pairingInstructions ?: throw Util.missingProperty("pairingInstructions", "pairingInstructions", reader),
          pairingFlow = pairingFlow,
          isExploreHandlingFirmwareUpdates = isExploreHandlingFirmwareUpdates ?: throw Util.missingProperty("isExploreHandlingFirmwareUpdates", "isExploreHandlingFirmwareUpdates", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<ExploreSupportedDeviceImpl> = this.constructorRef
          ?: ExploreSupportedDeviceImpl::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, List::class.java, List::class.java, List::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, List::class.java,
          Int::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The argument order must match the parameter types passed to getDeclaredConstructor above.
      // The mask and the marker come last, and required values are still checked for presence
      // before the call.
      return localConstructor.newInstance(
          productDisplayName ?: throw Util.missingProperty("productDisplayName", "deviceName", reader),
          partNumber,
          partNumbers,
          systemSoftwarePartNumbersWW,
          systemSoftwarePartNumbersAPAC,
          imageLink,
          bluetoothClassicDevice ?: throw Util.missingProperty("bluetoothClassicDevice", "bluetoothClassicDevice", reader),
          bluetoothLowEnergyDevice ?: throw Util.missingProperty("bluetoothLowEnergyDevice", "bluetoothLowEnergyDevice", reader),
          pairingOwners ?: throw Util.missingProperty("pairingOwners", "pairingOwners", reader),
          pairingInstructions ?: throw Util.missingProperty("pairingInstructions", "pairingInstructions", reader),
          pairingFlow,
          isExploreHandlingFirmwareUpdates ?: throw Util.missingProperty("isExploreHandlingFirmwareUpdates", "isExploreHandlingFirmwareUpdates", reader),
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes only the twelve constructor-backed fields. allSoftwarePartNumbers and partNumberCsv are
   * not written, because the data class recomputes them whenever it is constructed, so a round
   * trip rebuilds them. Whether null values appear in the output is up to the writer's settings.
   */
  public override fun toJson(writer: JsonWriter, value_: ExploreSupportedDeviceImpl?): Unit {
    if (value_ == null) {
      // Non-null values only; a caller that needs null support has to wrap this adapter with
      // nullSafe.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deviceName")
    stringAdapter.toJson(writer, value_.productDisplayName)
    writer.name("partNumber")
    nullableStringAdapter.toJson(writer, value_.partNumberSingleString)
    writer.name("partNumbers")
    nullableStringListAdapter.toJson(writer, value_.partNumbersList)
    writer.name("systemSoftwarePartNumbersWW")
    nullableStringListAdapter.toJson(writer, value_.softwarePartNumbersWWNullable)
    writer.name("systemSoftwarePartNumbersAPAC")
    nullableStringListAdapter.toJson(writer, value_.softwarePartNumbersAPACNullable)
    writer.name("imageLink")
    nullableStringAdapter.toJson(writer, value_.imageUrl)
    writer.name("bluetoothClassicDevice")
    booleanAdapter.toJson(writer, value_.bluetoothClassicDevice)
    writer.name("bluetoothLowEnergyDevice")
    booleanAdapter.toJson(writer, value_.bluetoothLowEnergyDevice)
    writer.name("pairingOwners")
    stringListAdapter.toJson(writer, value_.pairingOwners)
    writer.name("pairingInstructions")
    intAdapter.toJson(writer, value_.pairingInstructions)
    writer.name("pairingFlow")
    nullableStringAdapter.toJson(writer, value_.pairingFlow)
    writer.name("isExploreHandlingFirmwareUpdates")
    booleanAdapter.toJson(writer, value_.isExploreHandlingFirmwareUpdates)
    writer.endObject()
  }

  /**
   * The builder's initial capacity of 48 only sizes its buffer and does not limit the result.
   */
  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("ExploreSupportedDeviceImpl").append(')') }
}
