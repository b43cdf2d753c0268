/*
 * Reads and writes ChangeSetJson, whose Changes and Delete parameters have defaults in the data
 * class. fromJson records in a bit mask which of those keys appeared. If both appeared, it calls
 * the constructor directly. Otherwise it calls the synthetic defaults constructor by reflection so
 * that Kotlin fills in the absent values, and it caches that constructor in a volatile field.
 * UnitId and Delete may be null, but Changes may not.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.internal.Util as JsonDataExceptions
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import device.unit.UnitId
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

/** NOTE: THIS FILE IS AUTO-GENERATED DO NOT MODIFY */
class TalbeTraModelUnitIdImpl_ChangeSetJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TalbeTraModelUnitIdImpl.ChangeSetJson>() {
    private val options: JsonReader.Options = JsonReader.Options.of("UnitId", "Changes", "Delete")

    /**
     * This adapter is typed nullable because UnitId may be a JSON null, and no null check follows
     * when it is read.
     */
    private val unitIdAdapter: JsonAdapter<UnitId?> = moshi.adapter(UnitId::class.java, emptySet(),
            "unitId")

    private val changesAdapter: JsonAdapter<List<TalbeTraModelUnitIdImpl.Change>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            TalbeTraModelUnitIdImpl.Change::class.java), emptySet(), "changes")

    private val deletedAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "deleted")

    /**
     * The constructor is looked up on first use; if two threads race, each stores an equal
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<TalbeTraModelUnitIdImpl.ChangeSetJson>? = null

    override fun fromJson(reader: JsonReader): TalbeTraModelUnitIdImpl.ChangeSetJson {
        var unitId: UnitId? = null
        var changes: List<TalbeTraModelUnitIdImpl.Change>? = null
        var deleted: Boolean? = null
        // A set bit i means parameter i was not read, so -1 starts with every parameter marked
        // absent. Bit 1 stands for Changes and bit 2 for Delete.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    unitId = unitIdAdapter.fromJson(reader)
                }
                1 -> {
                    changes = changesAdapter.fromJson(reader) ?: throw
                        JsonDataExceptions.unexpectedNull("changes", "Changes", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // A JSON null for Delete still clears bit 2, so null is passed explicitly
                    // rather than the default, which is also null.
                    deleted = deletedAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With both keys read, -1 and 0xfffffffd and 0xfffffffb gives 0xfffffff9, which selects
        // the direct call. If only Delete appeared, the mask is 0xfffffffb, bit 1 stays set and
        // Changes becomes emptyList().
        return if (mask0 == 0xfffffff9.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            TalbeTraModelUnitIdImpl.ChangeSetJson(unitId,
                    changes as List<TalbeTraModelUnitIdImpl.Change>, deleted)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<TalbeTraModelUnitIdImpl.ChangeSetJson> =
                this.constructorRef ?:
                    TalbeTraModelUnitIdImpl.ChangeSetJson::class.java.getDeclaredConstructor(
                        UnitId::class.java, List::class.java, Boolean::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        JsonDataExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            // The trailing null fills the DefaultConstructorMarker slot. Arguments whose mask bit
            // is set are replaced by their defaults, so a null placeholder passed for absent
            // changes is not kept.
            localConstructor.newInstance(
                unitId,
                changes,
                deleted,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TalbeTraModelUnitIdImpl.ChangeSetJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("UnitId")
        unitIdAdapter.toJson(writer, value_.unitId)
        writer.name("Changes")
        changesAdapter.toJson(writer, value_.changes)
        writer.name("Delete")
        deletedAdapter.toJson(writer, value_.deleted)
        writer.endObject()
    }

    override fun toString(): String = buildString(60) {
        append("GeneratedJsonAdapter(").append("TalbeTraModelUnitIdImpl.ChangeSetJson")
                .append(')')
    }
}
