/*
 * Converts between a JSON object and HereLookupModel. fromJson walks the object once, stores each
 * recognised key's value in a nullable local, and skips anything else. Only after the object
 * closes does it build the model and enforce the two required fields, id and title. toJson writes
 * all seven properties in declaration order. Each nested type (address, category list, contacts
 * list, position) is delegated to an adapter obtained from the Moshi instance at construction, so
 * the shape of those nested objects is decided by their own adapters.
 */
package com.garmin.explore.here

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

/**
 * Moshi adapter for [HereLookupModel].
 */
class HereLookupModelJsonAdapter(moshi: Moshi) : JsonAdapter<HereLookupModel>() {
    /**
     * selectName returns the index of the matched name in this list (0 for address through 6 for
     * title), and fromJson's branches rely on these exact indexes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "address",
        "categories",
        "contacts",
        "id",
        "position",
        "resultType",
        "title")
    private val nullableAddressAdapter: JsonAdapter<Address?> =
        moshi.adapter(Address::class.java, kotlin.collections.emptySet(), "address")
    private val nullableListOfCategoryAdapter: JsonAdapter<List<Category>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Category::class.java),
        kotlin.collections.emptySet(), "categories")
    private val nullableListOfContactsAdapter: JsonAdapter<List<Contacts>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Contacts::class.java),
        kotlin.collections.emptySet(), "contacts")
    /**
     * This single non-null String adapter serves both id and title; resultType uses the separate
     * nullable one.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, kotlin.collections.emptySet(), "id")
    private val nullablePositionAdapter: JsonAdapter<Position?> =
        moshi.adapter(Position::class.java, kotlin.collections.emptySet(), "position")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, kotlin.collections.emptySet(), "resultType")

    override fun fromJson(reader: JsonReader): HereLookupModel {
        var address: Address? = null
        var categories: List<Category>? = null
        var contacts: List<Contacts>? = null
        var id: String? = null
        var position: Position? = null
        var resultType: String? = null
        var title: String? = null
        reader.beginObject()
        // A key that repeats overwrites its earlier value, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> address = nullableAddressAdapter.fromJson(reader)
                1 -> categories = nullableListOfCategoryAdapter.fromJson(reader)
                2 -> contacts = nullableListOfContactsAdapter.fromJson(reader)
                // An explicit null fails at once. For example, {"id":null,"title":"x"} throws
                // unexpectedNull naming id.
                3 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                4 -> position = nullablePositionAdapter.fromJson(reader)
                5 -> resultType = nullableStringAdapter.fromJson(reader)
                6 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                    reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked in order, id before title. For example, {"title":"x"} throws
        // missingProperty for id, and {"id":"a"} throws it for title.
        return HereLookupModel(
            address = address,
            categories = categories,
            contacts = contacts,
            id = id ?: throw Util.missingProperty("id", "id", reader),
            position = position,
            resultType = resultType,
            title = title ?: throw Util.missingProperty("title", "title", reader)
        )
    }

    /**
     * A null model throws instead of writing a JSON null; wrap with nullSafe to allow that.
     */
    override fun toJson(writer: JsonWriter, `value`: HereLookupModel?) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("address")
        nullableAddressAdapter.toJson(writer, `value`.address)
        writer.name("categories")
        nullableListOfCategoryAdapter.toJson(writer, `value`.categories)
        writer.name("contacts")
        nullableListOfContactsAdapter.toJson(writer, `value`.contacts)
        writer.name("id")
        stringAdapter.toJson(writer, `value`.id)
        writer.name("position")
        nullablePositionAdapter.toJson(writer, `value`.position)
        writer.name("resultType")
        nullableStringAdapter.toJson(writer, `value`.resultType)
        writer.name("title")
        stringAdapter.toJson(writer, `value`.title)
        writer.endObject()
    }


    /**
     * The capacity 37 matches the length of the text built below.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("HereLookupModel").append(')')
    }
}
