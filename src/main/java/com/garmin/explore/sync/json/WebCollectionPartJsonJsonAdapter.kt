/*
 * Converts WebCollectionPartJson to and from a JSON object with five keys. Derived, TimeStamp and
 * PartType are required and may not be null, while IncludedItems and Name may be absent or null.
 * fromJson collects the values and records in a bit mask which optional keys appeared. It then
 * calls the data class constructor directly or, when an optional key was absent, a reflective
 * constructor that fills in the declared defaults; that constructor is looked up once and cached
 * in constructorRef. toJson writes all five names in the same order.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

/**
 * A `JsonAdapter` for [WebCollectionPartJson].
 */
class WebCollectionPartJsonJsonAdapter(moshi: Moshi) : JsonAdapter<WebCollectionPartJson>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Derived",
        "TimeStamp",
        "PartType",
        "IncludedItems",
        "Name"
    )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "derived")

    private val dateAdapter: JsonAdapter<Date> =
        moshi.adapter(Date::class.java, emptySet(), "timeStamp")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "partType")

    private val itemsAdapter: JsonAdapter<List<WebCollectionPartJson.Item>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, WebCollectionPartJson.Item::class.java),
            emptySet(),
            "includedItems"
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<WebCollectionPartJson>? = null

    override fun fromJson(reader: JsonReader): WebCollectionPartJson {
        var derived: Boolean? = null
        var timeStamp: Date? = null
        var partType: Int? = null
        var includedItems: List<WebCollectionPartJson.Item>? = null
        var name: String? = null
        // Starts with every bit set; a set bit at a parameter's position asks the defaulting
        // constructor to use that parameter's default. Reading IncludedItems clears bit 3 (value
        // 8) and reading Name clears bit 4 (value 16), even when the value read is null.
        var maskShort = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    derived = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("derived", "Derived", reader)
                }
                1 -> {
                    timeStamp = dateAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("timeStamp", "TimeStamp", reader)
                }
                2 -> {
                    partType = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "partType",
                            "PartType",
                            reader
                        )
                }
                3 -> {
                    includedItems = itemsAdapter.fromJson(reader)
                    maskShort = maskShort and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    name = stringAdapter.fromJson(reader)
                    maskShort = maskShort and 0xFFFFFFEF.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Equal only when both optional keys were read: -1 with bits 3 and 4 cleared is
        // 0xFFFFFFE7, so every argument is known and the plain constructor suffices.
        if (maskShort == 0xFFFFFFE7.toInt()) {
            return WebCollectionPartJson(
                derived = derived ?: throw Util.missingProperty("derived", "Derived", reader),
                timeStamp = timeStamp ?: throw Util.missingProperty("timeStamp", "TimeStamp", reader),
                partType = partType ?: throw Util.missingProperty("partType", "PartType", reader),
                includedItems = includedItems,
                name = name
            )
        }

        // Looks up the constructor Kotlin adds for default arguments, whose parameters are the
        // five properties, the mask and a marker; @Volatile makes the cached reference visible to
        // other threads once it is set.
        val localConstructor = constructorRef
            ?: WebCollectionPartJson::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Date::class.java,
                Int::class.javaPrimitiveType,
                List::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

        // Example: an object with only the three required keys leaves the mask at -1, so both
        // includedItems and name take their default of null; with Name alone the mask is
        // 0xFFFFFFEF and only includedItems is defaulted.
        return localConstructor.newInstance(
            derived ?: throw Util.missingProperty("derived", "Derived", reader),
            timeStamp ?: throw Util.missingProperty("timeStamp", "TimeStamp", reader),
            partType ?: throw Util.missingProperty("partType", "PartType", reader),
            includedItems,
            name,
            maskShort,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: WebCollectionPartJson?) {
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
        // Optional values are passed on even when null, so how a null is written is left to
        // itemsAdapter, stringAdapter and the writer.
        writer.name("IncludedItems")
        itemsAdapter.toJson(writer, value_.includedItems)
        writer.name("Name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    /**
     * Capacity 43 is the exact length of the result: 21 characters of prefix, 21 of class name and
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(")
        append("WebCollectionPartJson")
        append(')')
    }
}
