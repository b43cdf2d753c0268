/*
 * Reads and writes TalbeTraModelUuidImpl.ChangeSetJson as a JSON object with keys "UUID",
 * "Changes" and "Delete", delegating to Moshi adapters for UUID, a list of Change, and a nullable
 * Boolean. "UUID" is required, while "Changes" and "Delete" may be absent, in which case the
 * class's constructor defaults apply. Each element of the list goes through the Change adapter
 * obtained from Moshi.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.internal.Util as JsonDataExceptions
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import java.util.UUID

internal class TalbeTraModelUuidImpl_ChangeSetJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TalbeTraModelUuidImpl.ChangeSetJson>() {
    private val options: JsonReader.Options = JsonReader.Options.of("UUID", "Changes", "Delete")

    private val uuidAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java, emptySet(), "uuid")

    private val changesAdapter: JsonAdapter<List<TalbeTraModelUuidImpl.Change>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    TalbeTraModelUuidImpl.Change::class.java), emptySet(), "changes")

    /**
     * Uses the boxed Boolean type so that a JSON null under "Delete" is accepted and stored as
     * null, unlike the other fields, which reject null.
     */
    private val deletedAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "deleted")

    @Volatile
    private var constructorRef: Constructor<TalbeTraModelUuidImpl.ChangeSetJson>? = null

    override fun fromJson(reader: JsonReader): TalbeTraModelUuidImpl.ChangeSetJson {
        var uuid: UUID? = null
        var changes: List<TalbeTraModelUuidImpl.Change>? = null
        var deleted: Boolean? = null
        // Bit 1 marks changes and bit 2 marks deleted; bit 0 belongs to uuid, which has no default
        // and is never cleared.
        var mask0 = -1
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> uuid = uuidAdapter.fromJson(reader) ?: throw unexpectedNull("uuid", "UUID",
                        reader)
                1 -> {
                    changes =
                            changesAdapter.fromJson(reader) ?: throw unexpectedNull("changes",
                                    "Changes", reader)
                    // Mark this defaulted parameter as set.
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // A null read still counts as set, so an explicit "Delete": null yields null
                    // rather than the constructor default.
                    deleted = deletedAdapter.fromJson(reader)
                    // Mark this defaulted parameter as set.
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 is -1 with bits 1 and 2 cleared, meaning both "Changes" and "Delete" were
        // present; for example, only "Changes" present gives 0xfffffffd and takes the reflective
        // path.
        if (mask0 == 0xfffffff9.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return TalbeTraModelUuidImpl.ChangeSetJson(
                    uuid = uuid ?: throw missingProperty("uuid", "UUID", reader),
                    changes = changes as List<TalbeTraModelUuidImpl.Change>,
                    deleted = deleted
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor, then invoke it
            @Suppress("UNCHECKED_CAST")
            return (constructorRef ?: TalbeTraModelUuidImpl.ChangeSetJson::class.java.getDeclaredConstructor(UUID::class.java, List::class.java, Boolean::class.javaObjectType, Int::class.java, JsonDataExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
                // changes may still be null here; its mask bit is then set, so the defaults
                // constructor substitutes the declared default, and the first call caches the
                // constructor in constructorRef.
                constructorRef = it }).newInstance(
                    uuid ?: throw missingProperty("uuid", "UUID", reader),
                    changes,
                    deleted,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TalbeTraModelUuidImpl.ChangeSetJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("UUID")
        uuidAdapter.toJson(writer, value_.uuid)
        writer.name("Changes")
        changesAdapter.toJson(writer, value_.changes)
        // deleted is passed to the nullable adapter even when it is null; whether the key then
        // appears depends on the writer's null-serialization setting.
        writer.name("Delete")
        deletedAdapter.toJson(writer, value_.deleted)
        writer.endObject()
    }

    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("TalbeTraModelUuidImpl.ChangeSetJson").append(')')
    }
}
