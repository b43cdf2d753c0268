/*
 * Reads and writes a TalbeTraModelUuidImpl.Change as a JSON object with keys "Derived", "PartType"
 * and "TimeStamp", handing each value to a Moshi adapter for Boolean, Int or Date. "PartType" and
 * "TimeStamp" are required, while "Derived" may be omitted, and then the class's own default for
 * derived is used. fromJson records which defaulted parameters it saw in a bit mask. It then calls
 * either the plain constructor or, through reflection, the defaults constructor that takes that
 * mask.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.internal.Util as JsonDataExceptions
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import java.util.Date

internal class TalbeTraModelUuidImpl_ChangeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TalbeTraModelUuidImpl.Change>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Derived", "PartType",
            "TimeStamp")

    private val derivedAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "derived")

    private val partTypeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "partType")

    private val timeStampAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
            "timeStamp")

    @Volatile
    private var constructorRef: Constructor<TalbeTraModelUuidImpl.Change>? = null

    override fun fromJson(reader: JsonReader): TalbeTraModelUuidImpl.Change {
        // The false here is only a placeholder: if "Derived" is absent, the mask tells the
        // defaults constructor to ignore it and use the declared default.
        var derived: Boolean? = false
        var partType: Int? = null
        var timeStamp: Date? = null
        // Bit 0 stands for derived; -1 (all bits set) means no defaulted parameter has been seen
        // yet, and clearing bit 0 gives 0xfffffffe.
        var mask0 = -1
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    derived =
                            derivedAdapter.fromJson(reader) ?: throw unexpectedNull("derived",
                                    "Derived", reader)
                    // Mark this defaulted parameter as set.
                    mask0 = mask0 and 1.inv()
                }
                1 -> partType =
                        partTypeAdapter.fromJson(reader) ?: throw unexpectedNull("partType",
                                "PartType", reader)
                2 -> timeStamp =
                        timeStampAdapter.fromJson(reader) ?: throw unexpectedNull("timeStamp",
                                "TimeStamp", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with "Derived" present, mask0 becomes -1 and not 1, which is 0xfffffffe, so the
        // direct constructor runs; without it mask0 stays -1 and the reflective path is taken.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return TalbeTraModelUuidImpl.Change(
                    derived = derived as Boolean,
                    partType = partType ?: throw missingProperty("partType", "PartType", reader),
                    timeStamp = timeStamp ?: throw missingProperty("timeStamp", "TimeStamp", reader)
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor, then invoke it
            @Suppress("UNCHECKED_CAST")
            return (constructorRef ?: TalbeTraModelUuidImpl.Change::class.java.getDeclaredConstructor(Boolean::class.java, Int::class.java, Date::class.java, Int::class.java, JsonDataExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
                // The defaults constructor takes the three values, then the mask and a null
                // marker; because bit 0 is still set, it replaces the placeholder derived with its
                // default.
                constructorRef = it }).newInstance(
                    derived,
                    partType ?: throw missingProperty("partType", "PartType", reader),
                    timeStamp ?: throw missingProperty("timeStamp", "TimeStamp", reader),
                    mask0,
                    null
            )
        }
    }

    /**
     * All three keys are written in this fixed order, including "Derived" when it is false.
     */
    override fun toJson(writer: JsonWriter, value_: TalbeTraModelUuidImpl.Change?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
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

    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("TalbeTraModelUuidImpl.Change").append(')')
    }
}
