/*
 * Converts between JSON objects and WebRegisteredDeviceModelImpl, using one nested adapter per
 * field type, each taken from the given Moshi when this converter is built. Reading matches each
 * key against a fixed name list and sends its value to a typed local. Unknown keys are skipped,
 * then the five required flags are checked and the model is built. When the pairingFlow key was
 * present the constructor is called directly; otherwise the Kotlin default-arguments constructor
 * is found by reflection, cached and called with a bit mask. Writing emits the same 31 keys in
 * list order, mapping several property names back to their JSON keys.
 */
package com.garmin.explore.account.network

import com.squareup.moshi.internal.Util as JsonDataExceptions
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import device.unit.Imei
import device.unit.UnitId
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import java.util.Date

internal class WebRegisteredDeviceModelImplJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WebRegisteredDeviceModelImpl>() {
  /**
   * The position of each name here is the index selectName returns, so "productName" is 0 and
   * "isExploreHandlingFirmwareUpdates" is 30. The when branches in fromJson and the mask bit for
   * pairingFlow (29) depend on this order, so inserting a name shifts every later index. Several
   * keys differ from the property they fill, e.g. "supportsExplore" fills supportsExploreNullable.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("productName", "id", "unitId",
      "serialNumber", "firstFixDate", "firstConnectDate", "lastChangeDate", "createdDate",
      "partNumber", "softwarePartNumber", "packDate", "stolen", "recalled", "nickname", "imageLink",
      "imageLinkFromConnect", "deviceCategories", "inReachIMEI", "supportsExplore",
      "isExploreExternalBetaDevice", "isInReachCapable", "inReachSubscriptionStatus",
      "systemSoftwarePartNumbersWW", "systemSoftwarePartNumbersAPAC", "bluetoothClassicDevice",
      "bluetoothLowEnergyDevice", "deviceFamily", "pairingOwners", "pairingInstructions",
      "pairingFlow", "isExploreHandlingFirmwareUpdates")

  /**
   * One String adapter serves every string field, not just productName; the trailing name is only
   * the field Moshi reports if the lookup fails.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "productName")

  private val unitIdAdapter: JsonAdapter<UnitId?> = moshi.adapter(UnitId::class.java, emptySet(),
      "unitId")

  private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "firstFixDate")

  /**
   * Built for the primitive boolean type and used only for the five required flags (stolen,
   * recalled, both Bluetooth flags, isExploreHandlingFirmwareUpdates), which must end up non-null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "stolen")

  /**
   * Built from the parameterized type List<String>, so each element goes through Moshi's String
   * handling; shared by deviceCategories, both systemSoftwarePartNumbers lists and pairingOwners.
   */
  private val stringListAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      String::class.java), emptySet(), "deviceCategories")

  private val imeiAdapter: JsonAdapter<Imei?> = moshi.adapter(Imei::class.java, emptySet(),
      "inReachIMEI")

  /**
   * Boxed Boolean adapter, so a JSON null is accepted and kept as null for the three optional
   * flags.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "supportsExploreNullable")

  /**
   * Boxed Int adapter shared by inReachSubscriptionStatus and pairingInstructions, both of which
   * may be null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "inReachSubscriptionStatusNullable")

  /**
   * Filled on the first read that needs the reflective path and reused afterwards; volatile so a
   * stored value is seen by other threads, though two first reads racing may each look it up once.
   */
  @Volatile
  private var cachedConstructor: Constructor<WebRegisteredDeviceModelImpl>? = null

  public override fun fromJson(reader: JsonReader): WebRegisteredDeviceModelImpl {
    var result: WebRegisteredDeviceModelImpl
    reader.beginObject()
    // Bit i set means constructor parameter i should take its declared default; starting at -1
    // sets all 32 bits, and only the pairingFlow branch ever clears one.
    var mask = -1
    // Every local starts null so that, after the loop, null on a required flag means its key never
    // appeared.
    var productName: String? = null
    var id: String? = null
    var unitId: UnitId? = null
    var serialNumber: String? = null
    var firstFixDate: Date? = null
    var firstConnectDate: Date? = null
    var lastChangeDate: Date? = null
    var createdDate: Date? = null
    var partNumber: String? = null
    var softwarePartNumber: String? = null
    var packDate: Date? = null
    var stolen: Boolean? = null
    var recalled: Boolean? = null
    var nickname: String? = null
    var imageLinkDeprecated: String? = null
    var imageLink: String? = null
    var deviceCategories: List<String>? = null
    var inReachIMEI: Imei? = null
    var supportsExploreNullable: Boolean? = null
    var isExploreExternalBetaDeviceNullable: Boolean? = null
    var isInReachCapableNullable: Boolean? = null
    var inReachSubscriptionStatusNullable: Int? = null
    var systemSoftwarePartNumbersWW: List<String>? = null
    var systemSoftwarePartNumbersAPAC: List<String>? = null
    var bluetoothClassicDevice: Boolean? = null
    var bluetoothLowEnergyDevice: Boolean? = null
    var deviceFamily: String? = null
    var pairingOwners: List<String>? = null
    var pairingInstructions: Int? = null
    var pairingFlow: String? = null
    var isExploreHandlingFirmwareUpdates: Boolean? = null
    // Keys may come in any order; a repeated key simply overwrites the earlier value, so the last
    // one wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> productName = stringAdapter.fromJson(reader)
        1 -> id = stringAdapter.fromJson(reader)
        2 -> unitId = unitIdAdapter.fromJson(reader)
        3 -> serialNumber = stringAdapter.fromJson(reader)
        4 -> firstFixDate = dateAdapter.fromJson(reader)
        5 -> firstConnectDate = dateAdapter.fromJson(reader)
        6 -> lastChangeDate = dateAdapter.fromJson(reader)
        7 -> createdDate = dateAdapter.fromJson(reader)
        8 -> partNumber = stringAdapter.fromJson(reader)
        9 -> softwarePartNumber = stringAdapter.fromJson(reader)
        10 -> packDate = dateAdapter.fromJson(reader)
        // An explicit JSON null for a required flag fails at once, naming the property and the
        // reader's current path.
        11 -> stolen = booleanAdapter.fromJson(reader) ?: throw
            JsonDataExceptions.unexpectedNull("stolen", "stolen", reader)
        12 -> recalled = booleanAdapter.fromJson(reader) ?: throw
            JsonDataExceptions.unexpectedNull("recalled", "recalled", reader)
        13 -> nickname = stringAdapter.fromJson(reader)
        // Names cross here: the JSON key "imageLink" lands in imageLinkDeprecated and later
        // becomes the constructor's imageLink, while "imageLinkFromConnect" lands in the local
        // imageLink and becomes imageLinkFromConnect.
        14 -> imageLinkDeprecated = stringAdapter.fromJson(reader)
        15 -> imageLink = stringAdapter.fromJson(reader)
        16 -> deviceCategories = stringListAdapter.fromJson(reader)
        17 -> inReachIMEI = imeiAdapter.fromJson(reader)
        18 -> supportsExploreNullable = nullableBooleanAdapter.fromJson(reader)
        19 -> isExploreExternalBetaDeviceNullable = nullableBooleanAdapter.fromJson(reader)
        20 -> isInReachCapableNullable = nullableBooleanAdapter.fromJson(reader)
        21 -> inReachSubscriptionStatusNullable = nullableIntAdapter.fromJson(reader)
        22 -> systemSoftwarePartNumbersWW = stringListAdapter.fromJson(reader)
        23 -> systemSoftwarePartNumbersAPAC = stringListAdapter.fromJson(reader)
        24 -> bluetoothClassicDevice = booleanAdapter.fromJson(reader) ?: throw
            JsonDataExceptions.unexpectedNull("bluetoothClassicDevice", "bluetoothClassicDevice",
                reader)
        25 -> bluetoothLowEnergyDevice = booleanAdapter.fromJson(reader) ?: throw
            JsonDataExceptions.unexpectedNull("bluetoothLowEnergyDevice",
                "bluetoothLowEnergyDevice", reader)
        26 -> deviceFamily = stringAdapter.fromJson(reader)
        27 -> pairingOwners = stringListAdapter.fromJson(reader)
        28 -> pairingInstructions = nullableIntAdapter.fromJson(reader)
        29 -> {
          // The bit is cleared whenever the key appears, even with a null value, so a
          // present-but-null pairingFlow passes null rather than the default. Worked example: -1
          // (0xffffffff) and 0xdfffffff gives 0xdfffffff, clearing only bit 29 (0x20000000).
          pairingFlow = stringAdapter.fromJson(reader)
          // $mask is inverted
          mask = mask and 0xdfffffff.toInt()
        }
        30 -> isExploreHandlingFirmwareUpdates = booleanAdapter.fromJson(reader) ?: throw
            JsonDataExceptions.unexpectedNull("isExploreHandlingFirmwareUpdates",
                "isExploreHandlingFirmwareUpdates", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The object is closed before the required flags are checked, so a missing-property error is
    // raised only after the whole object was read.
    reader.endObject()
    // True exactly when the pairingFlow key was seen, since that branch is the only one that
    // changes mask; then every argument is known and no default is needed.
    if (mask == 0xdfffffff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      result = WebRegisteredDeviceModelImpl(
        productName = productName,
        id = id,
        unitId = unitId,
        serialNumber = serialNumber,
        firstFixDate = firstFixDate,
        firstConnectDate = firstConnectDate,
        lastChangeDate = lastChangeDate,
        createdDate = createdDate,
        partNumber = partNumber,
        softwarePartNumber = softwarePartNumber,
        packDate = packDate,
        stolen = stolen ?: throw JsonDataExceptions.missingProperty("stolen", "stolen", reader),
        recalled = recalled ?: throw JsonDataExceptions.missingProperty("recalled", "recalled",
            reader),
        nickname = nickname,
        imageLink = imageLinkDeprecated,
        imageLinkFromConnect = imageLink,
        deviceCategories = deviceCategories,
        inReachIMEI = inReachIMEI,
        supportsExploreNullable = supportsExploreNullable,
        isExploreExternalBetaDeviceNullable = isExploreExternalBetaDeviceNullable,
        isInReachCapableNullable = isInReachCapableNullable,
        inReachSubscriptionStatusNullable = inReachSubscriptionStatusNullable,
        softwarePartNumbersWWNullable = systemSoftwarePartNumbersWW,
        softwarePartNumbersAPACNullable = systemSoftwarePartNumbersAPAC,
        bluetoothClassicDevice = bluetoothClassicDevice ?: throw
            JsonDataExceptions.missingProperty("bluetoothClassicDevice",
                "bluetoothClassicDevice", reader),
        bluetoothLowEnergyDevice = bluetoothLowEnergyDevice ?: throw
            JsonDataExceptions.missingProperty("bluetoothLowEnergyDevice",
                "bluetoothLowEnergyDevice", reader),
        deviceFamily = deviceFamily,
        pairingOwners = pairingOwners,
        pairingInstructions = pairingInstructions,
        pairingFlow = pairingFlow,
        isExploreHandlingFirmwareUpdates = isExploreHandlingFirmwareUpdates ?: throw
            JsonDataExceptions.missingProperty("isExploreHandlingFirmwareUpdates",
            "isExploreHandlingFirmwareUpdates", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<WebRegisteredDeviceModelImpl> =
          this.cachedConstructor ?: WebRegisteredDeviceModelImpl::class.java.getDeclaredConstructor(
              String::class.java, String::class.java, UnitId::class.java, String::class.java,
              Date::class.java, Date::class.java, Date::class.java, Date::class.java,
              String::class.java, String::class.java, Date::class.java, Boolean::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
              String::class.java, List::class.java, Imei::class.java, Boolean::class.javaObjectType,
              Boolean::class.javaObjectType, Boolean::class.javaObjectType,
              Integer::class.javaObjectType, List::class.java, List::class.java,
              Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
              String::class.java, List::class.java, Integer::class.javaObjectType, String::class.java,
              Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              JsonDataExceptions.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      // The type list above must match the primary constructor's 31 parameters in order, followed
      // by one Int mask and DefaultConstructorMarker; a mismatch makes getDeclaredConstructor
      // throw. One Int holds 32 bits, enough for 31 parameters. With mask -1, any parameter that
      // declares a default takes it, which here means pairingFlow. Required flags are still
      // checked inline, and the marker argument is passed as null.
      result = localConstructor.newInstance(
          productName, // 0
          id, // 1
          unitId, // 2
          serialNumber, // 3
          firstFixDate, // 4
          firstConnectDate, // 5
          lastChangeDate, // 6
          createdDate, // 7
          partNumber, // 8
          softwarePartNumber, // 9
          packDate, // 10
          stolen ?: throw JsonDataExceptions.missingProperty("stolen", "stolen", reader), // 11
          recalled ?: throw JsonDataExceptions.missingProperty("recalled", "recalled", reader),
              // 12
          nickname, // 13
          imageLinkDeprecated, // 14
          imageLink, // 15
          deviceCategories, // 16
          inReachIMEI, // 17
          supportsExploreNullable, // 18
          isExploreExternalBetaDeviceNullable, // 19
          isInReachCapableNullable, // 20
          inReachSubscriptionStatusNullable, // 21
          systemSoftwarePartNumbersWW, // 22
          systemSoftwarePartNumbersAPAC, // 23
          bluetoothClassicDevice ?: throw JsonDataExceptions.missingProperty(
              "bluetoothClassicDevice", "bluetoothClassicDevice", reader), // 24
          bluetoothLowEnergyDevice ?: throw JsonDataExceptions.missingProperty(
              "bluetoothLowEnergyDevice", "bluetoothLowEnergyDevice", reader), // 25
          deviceFamily, // 26
          pairingOwners, // 27
          pairingInstructions, // 28
          pairingFlow, // 29
          isExploreHandlingFirmwareUpdates ?: throw
              JsonDataExceptions.missingProperty("isExploreHandlingFirmwareUpdates",
                  "isExploreHandlingFirmwareUpdates", reader), // 30
          mask, // $mask
          null // DefaultConstructorMarker
      )
    }
    return result
  }

  /**
   * A null model is rejected rather than written as JSON null, so callers wanting nulls must wrap
   * this adapter with nullSafe.
   */
  public override fun toJson(writer: JsonWriter, value_: WebRegisteredDeviceModelImpl?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written, even for null properties; whether a null value actually appears in the
    // output depends on the writer's serializeNulls setting.
    writer.name("productName")
    stringAdapter.toJson(writer, value_.productName)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("unitId")
    unitIdAdapter.toJson(writer, value_.unitId)
    writer.name("serialNumber")
    stringAdapter.toJson(writer, value_.serialNumber)
    writer.name("firstFixDate")
    dateAdapter.toJson(writer, value_.firstFixDate)
    writer.name("firstConnectDate")
    dateAdapter.toJson(writer, value_.firstConnectDate)
    writer.name("lastChangeDate")
    dateAdapter.toJson(writer, value_.lastChangeDate)
    writer.name("createdDate")
    dateAdapter.toJson(writer, value_.createdDate)
    writer.name("partNumber")
    stringAdapter.toJson(writer, value_.partNumber)
    writer.name("softwarePartNumber")
    stringAdapter.toJson(writer, value_.softwarePartNumber)
    writer.name("packDate")
    dateAdapter.toJson(writer, value_.packDate)
    writer.name("stolen")
    booleanAdapter.toJson(writer, value_.stolen)
    writer.name("recalled")
    booleanAdapter.toJson(writer, value_.recalled)
    writer.name("nickname")
    stringAdapter.toJson(writer, value_.nickname)
    // Writing reverses the crossing done in fromJson: property imageLink goes back under
    // "imageLink" and imageLinkFromConnect under "imageLinkFromConnect", so a round trip keeps
    // both values in place.
    writer.name("imageLink")
    stringAdapter.toJson(writer, value_.imageLink)
    writer.name("imageLinkFromConnect")
    stringAdapter.toJson(writer, value_.imageLinkFromConnect)
    writer.name("deviceCategories")
    stringListAdapter.toJson(writer, value_.deviceCategories)
    writer.name("inReachIMEI")
    imeiAdapter.toJson(writer, value_.inReachIMEI)
    // The *Nullable properties are written under their short JSON keys, matching the names
    // fromJson accepts.
    writer.name("supportsExplore")
    nullableBooleanAdapter.toJson(writer, value_.supportsExploreNullable)
    writer.name("isExploreExternalBetaDevice")
    nullableBooleanAdapter.toJson(writer, value_.isExploreExternalBetaDeviceNullable)
    writer.name("isInReachCapable")
    nullableBooleanAdapter.toJson(writer, value_.isInReachCapableNullable)
    writer.name("inReachSubscriptionStatus")
    nullableIntAdapter.toJson(writer, value_.inReachSubscriptionStatusNullable)
    // Property softwarePartNumbersWWNullable goes out under "systemSoftwarePartNumbersWW", and the
    // APAC list likewise, so the output can be read back by fromJson.
    writer.name("systemSoftwarePartNumbersWW")
    stringListAdapter.toJson(writer, value_.softwarePartNumbersWWNullable)
    writer.name("systemSoftwarePartNumbersAPAC")
    stringListAdapter.toJson(writer, value_.softwarePartNumbersAPACNullable)
    writer.name("bluetoothClassicDevice")
    booleanAdapter.toJson(writer, value_.bluetoothClassicDevice)
    writer.name("bluetoothLowEnergyDevice")
    booleanAdapter.toJson(writer, value_.bluetoothLowEnergyDevice)
    writer.name("deviceFamily")
    stringAdapter.toJson(writer, value_.deviceFamily)
    writer.name("pairingOwners")
    stringListAdapter.toJson(writer, value_.pairingOwners)
    writer.name("pairingInstructions")
    nullableIntAdapter.toJson(writer, value_.pairingInstructions)
    writer.name("pairingFlow")
    stringAdapter.toJson(writer, value_.pairingFlow)
    writer.name("isExploreHandlingFirmwareUpdates")
    booleanAdapter.toJson(writer, value_.isExploreHandlingFirmwareUpdates)
    writer.endObject()
  }

  /**
   * The capacity 50 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(",
   * 28 for the class name and 1 for ")".
   */
  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("WebRegisteredDeviceModelImpl").append(')')
    }
}
