/*
 * Converts RocksteadySyncV2ErrorMessageImpl to and from JSON, reading the five keys in any order
 * into nullable locals and checking required ones after the object closes. The entity list goes to
 * a list adapter that Moshi resolves for the nested EntityValidation type, so each entity is
 * parsed by that type's own adapter. Message and Entities are required; MessageDetail, Description
 * and Code may be absent or null.
 */
package com.garmin.explore.sync

import com.squareup.moshi.internal.Util as JsonDataExceptions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

class RocksteadySyncV2ErrorMessageImplJsonAdapter(moshi: Moshi) :
    JsonAdapter<RocksteadySyncV2ErrorMessageImpl>() {
    /**
     * Index order must match the when branches: 0 Message, 1 MessageDetail, 2 Description, 3 Code,
     * 4 Entities.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("Message", "MessageDetail", "Description", "Code", "Entities")

    private val messageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")

    /**
     * Also used for Description, since both are nullable strings.
     */
    private val messageDetailAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "messageDetail")

    /**
     * javaObjectType requests the boxed Integer adapter, so a JSON null for Code reads as null
     * rather than failing.
     */
    private val codeAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

    private val entitiesAdapter: JsonAdapter<List<RocksteadySyncV2ErrorMessageImpl.EntityValidation>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                RocksteadySyncV2ErrorMessageImpl.EntityValidation::class.java
            ),
            emptySet(),
            "entities"
        )

    override fun toString(): String = "GeneratedJsonAdapter(RocksteadySyncV2ErrorMessageImpl)"

    /**
     * A repeated key overwrites the earlier value; an explicit null for Message or Entities throws
     * immediately.
     */
    override fun fromJson(reader: JsonReader): RocksteadySyncV2ErrorMessageImpl {
        var message: String? = null
        var messageDetail: String? = null
        var description: String? = null
        var code: Int? = null
        var entities: List<RocksteadySyncV2ErrorMessageImpl.EntityValidation>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    message = messageAdapter.fromJson(reader)
                        ?: throw JsonDataExceptions.unexpectedNull("message", "Message", reader)
                1 ->
                    messageDetail = messageDetailAdapter.fromJson(reader)
                2 ->
                    description = messageDetailAdapter.fromJson(reader)
                3 ->
                    code = codeAdapter.fromJson(reader)
                4 ->
                    entities = entitiesAdapter.fromJson(reader)
                        ?: throw JsonDataExceptions.unexpectedNull("entities", "Entities", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing Message or Entities throws only here, after endObject, while absent optional
        // fields stay null.
        return RocksteadySyncV2ErrorMessageImpl(
            message = message ?: throw JsonDataExceptions.missingProperty("message", "Message", reader),
            messageDetail = messageDetail,
            description = description,
            code = code,
            entities = entities ?: throw JsonDataExceptions.missingProperty("entities", "Entities", reader)
        )
    }

    /**
     * All five keys are written in a fixed order regardless of input order; a null value is
     * refused and needs nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: RocksteadySyncV2ErrorMessageImpl?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Message")
        messageAdapter.toJson(writer, value.message)
        writer.name("MessageDetail")
        messageDetailAdapter.toJson(writer, value.messageDetail)
        writer.name("Description")
        messageDetailAdapter.toJson(writer, value.description)
        writer.name("Code")
        codeAdapter.toJson(writer, value.code)
        writer.name("Entities")
        entitiesAdapter.toJson(writer, value.entities)
        writer.endObject()
    }
}
