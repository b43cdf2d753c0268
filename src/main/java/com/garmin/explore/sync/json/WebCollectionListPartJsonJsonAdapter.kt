/*
 * Converts WebCollectionListPartJson to and from a JSON object, handing each property to an
 * adapter obtained from the given Moshi. Reading requires the three non-null properties and
 * records in a bit mask which of the optional keys appeared. That mask chooses either the ordinary
 * constructor or the cached default-argument constructor, which is looked up by reflection.
 * Writing emits all five keys in the order of the option table.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonDataExceptions
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import java.util.Date
import java.util.UUID

internal class WebCollectionListPartJsonJsonAdapter(moshi: Moshi) :
    JsonAdapter<WebCollectionListPartJson>() {

    /**
     * The indices here are what selectName returns, so they must stay in step with the when
     * branches in fromJson; a key not in this list yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "Derived",
            "TimeStamp",
            "PartType",
            "IncludedCollections",
            "ActiveCollection"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "derived")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java,
            emptySet(), "timeStamp")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "partType")

    private val listOfItemAdapter: JsonAdapter<List<WebCollectionListPartJson.Item>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            WebCollectionListPartJson.Item::class.java), emptySet(),
            "includedCollections")

    private val uuidAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java,
            emptySet(), "activeCollection")

    /**
     * Volatile makes a constructor cached by one thread visible to other threads; concurrent first
     * calls may each look it up and store equivalent results.
     */
    @Volatile
    private var constructorRef: Constructor<WebCollectionListPartJson>? = null

    override fun fromJson(reader: JsonReader): WebCollectionListPartJson {
        reader.beginObject()
        var derived: Boolean? = null
        var timeStamp: Date? = null
        var partType: Int? = null
        var includedCollections: List<WebCollectionListPartJson.Item>? = null
        var activeCollection: UUID? = null
        // Every bit starts set. Bit 3 (0x8) stands for IncludedCollections and bit 4 (0x10) for
        // ActiveCollection, matching their parameter positions, and each bit is cleared when its
        // key is read.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null throws here at once, while a missing key is only caught after the
                // loop.
                0 -> derived = booleanAdapter.fromJson(reader)
                        ?: throw JsonDataExceptions.unexpectedNull("derived", "Derived", reader)
                1 -> timeStamp = dateAdapter.fromJson(reader)
                        ?: throw JsonDataExceptions.unexpectedNull("timeStamp", "TimeStamp", reader)
                2 -> {
                    partType = intAdapter.fromJson(reader)
                            ?: throw JsonDataExceptions.unexpectedNull("partType", "PartType", reader)
                }
                3 -> {
                    includedCollections = listOfItemAdapter.fromJson(reader)
                    // The bit is cleared whenever the key is present, even if the value read is
                    // null, so that value is passed on as it was read.
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    activeCollection = uuidAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
            }
        }
        reader.endObject()
        // Both optional properties were read, so no defaults are needed
        if (mask0 == 0xffffffe7.toInt()) {
            return WebCollectionListPartJson(
                    derived = derived
                            ?: throw JsonDataExceptions.missingProperty("derived", "Derived", reader),
                    timeStamp = timeStamp
                            ?: throw JsonDataExceptions.missingProperty("timeStamp", "TimeStamp", reader),
                    partType = partType
                            ?: throw JsonDataExceptions.missingProperty("partType", "PartType", reader),
                    includedCollections = includedCollections,
                    activeCollection = activeCollection
            )
        }
        // The signature is the five property types, then the Int mask and the marker type, which
        // is the shape of the constructor Kotlin provides for default arguments.
        val constructor = constructorRef
            ?: WebCollectionListPartJson::class.java.getDeclaredConstructor(Boolean::class.java,
                    Date::class.java, Int::class.java, List::class.java, UUID::class.java,
                    Int::class.java, JsonDataExceptions.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        // Bits that are still set mark the parameters that take their declared defaults. For
        // example, with only IncludedCollections read the mask is 0xfffffff7, bit 4 stays set and
        // activeCollection gets null. The final null fills the marker parameter.
        val localResult = constructor.newInstance(
                derived ?: throw JsonDataExceptions.missingProperty("derived", "Derived", reader),
                timeStamp ?: throw JsonDataExceptions.missingProperty("timeStamp", "TimeStamp", reader),
                partType ?: throw JsonDataExceptions.missingProperty("partType", "PartType", reader),
                includedCollections,
                activeCollection,
                mask0,
                null
        )

        return localResult
    }

    /**
     * A null value throws here, so nullable uses need a nullSafe wrapper of this adapter.
     */
    override fun toJson(writer: JsonWriter, value_: WebCollectionListPartJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("Derived")
        booleanAdapter.toJson(writer, value_.derived)
        writer.name("TimeStamp")
        dateAdapter.toJson(writer, value_.timeStamp)
        writer.name("PartType")
        intAdapter.toJson(writer, value_.partType)
        writer.name("IncludedCollections")
        listOfItemAdapter.toJson(writer, value_.includedCollections)
        writer.name("ActiveCollection")
        uuidAdapter.toJson(writer, value_.activeCollection)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 47 is the exact length: 21 characters of prefix, 25 of class name and one
        // closing parenthesis.
        val localBuilder = StringBuilder(47)
        localBuilder.append("GeneratedJsonAdapter(")
        localBuilder.append("WebCollectionListPartJson")
        localBuilder.append(')')
        return localBuilder.toString()
    }
}
