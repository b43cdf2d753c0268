/*
 * Reads and writes one Change object with the keys "Derived", "PartType" and "TimeStamp", passing
 * each value to a Moshi adapter for Boolean, Int or Date. fromJson gathers values into nullable
 * locals and skips unknown keys. After endObject it requires all three values, and a JSON null for
 * any of them throws at once. toJson writes the three keys in a fixed order. Unlike the Change in
 * the UUID model, derived has no default here, so a missing "Derived" makes reading fail.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.internal.Util as JsonDataExceptions
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import java.util.Date

/** NOTE: THIS FILE IS AUTO-GENERATED DO NOT MODIFY */
class TalbeTraModelUnitIdImpl_ChangeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TalbeTraModelUnitIdImpl.Change>() {
    /**
     * The order of these names sets the indices 0, 1 and 2 that fromJson matches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Derived", "PartType",
            "TimeStamp")

    private val derivedAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "derived")

    private val partTypeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "partType")

    /**
     * Date conversion comes from whatever adapter the supplied Moshi resolves for Date, so the
     * timestamp format is set there and not in this class.
     */
    private val timeStampAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
            "timeStamp")

    override fun fromJson(reader: JsonReader): TalbeTraModelUnitIdImpl.Change {
        // A local that is still null after the loop means its key never appeared, because a
        // present key holding null throws before assignment.
        var derived: Boolean? = null
        var partType: Int? = null
        var timeStamp: Date? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    derived = derivedAdapter.fromJson(reader) ?: throw
                        JsonDataExceptions.unexpectedNull("derived", "Derived", reader)
                }
                1 -> {
                    partType = partTypeAdapter.fromJson(reader) ?: throw
                        JsonDataExceptions.unexpectedNull("partType", "PartType", reader)
                }
                2 -> {
                    timeStamp = timeStampAdapter.fromJson(reader) ?: throw
                        JsonDataExceptions.unexpectedNull("timeStamp", "TimeStamp", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing properties are checked in the order derived, partType, timeStamp, and only
        // the first absent one is reported.
        return TalbeTraModelUnitIdImpl.Change(derived = derived ?: throw
                JsonDataExceptions.missingProperty("derived", "Derived", reader),
                partType = partType ?: throw
                JsonDataExceptions.missingProperty("partType", "PartType", reader), timeStamp =
                timeStamp ?: throw JsonDataExceptions.missingProperty("timeStamp", "TimeStamp",
                reader))
    }

    override fun toJson(writer: JsonWriter, value_: TalbeTraModelUnitIdImpl.Change?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("Derived")
        derivedAdapter.toJson(writer, value_.derived)
        writer.name("PartType")
        partTypeAdapter.toJson(writer, value_.partType)
        writer.name("TimeStamp")
        timeStampAdapter.toJson(writer, value_.timeStamp)
        writer.endObject()
    }

    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("TalbeTraModelUnitIdImpl.Change").append(')')
    }
}
