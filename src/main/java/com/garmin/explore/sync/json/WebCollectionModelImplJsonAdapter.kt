/*
 * Converts WebCollectionModelImpl to and from a JSON object with a single required Changed key.
 * The whole list is handed to a Moshi adapter for a List of Change.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonDataExceptions
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

internal class WebCollectionModelImplJsonAdapter(moshi: Moshi) :
    JsonAdapter<WebCollectionModelImpl>() {

    private val options: JsonReader.Options = JsonReader.Options.of("Changed")

    /**
     * The adapter is requested as a parameterized List type so that each element is read as a
     * Change.
     */
    private val listOfChangeAdapter: JsonAdapter<List<WebCollectionModelImpl.Change>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            WebCollectionModelImpl.Change::class.java), emptySet(), "changed")

    override fun fromJson(reader: JsonReader): WebCollectionModelImpl {
        reader.beginObject()
        var changed: List<WebCollectionModelImpl.Change>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for Changed throws at once; any other key is skipped.
                0 -> changed = listOfChangeAdapter.fromJson(reader)
                        ?: throw JsonDataExceptions.unexpectedNull("changed", "Changed", reader)
            }
        }
        reader.endObject()
        // If Changed never appeared, changed is still null and missingProperty throws. An empty
        // array is accepted as an empty list.
        return WebCollectionModelImpl(
                changed = changed ?: throw JsonDataExceptions.missingProperty("changed", "Changed", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: WebCollectionModelImpl?) {
        // A null value throws instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("Changed")
        listOfChangeAdapter.toJson(writer, value_.changed)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 44 is 21 prefix characters, 22 for the class name and one closing parenthesis.
        val localBuilder = StringBuilder(44)
        localBuilder.append("GeneratedJsonAdapter(")
        localBuilder.append("WebCollectionModelImpl")
        localBuilder.append(')')
        return localBuilder.toString()
    }
}
