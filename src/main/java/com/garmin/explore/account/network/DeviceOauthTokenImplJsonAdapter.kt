/*
 * Reads and writes DeviceOauthTokenImpl as a two-key JSON object for Moshi. Both values go through
 * one string adapter. fromJson collects them in nullable locals while it scans the keys and builds
 * the token pair only once the object closes.
 */
package com.garmin.explore.account.network

import com.squareup.moshi.internal.Util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

import com.squareup.moshi.JsonWriter

internal class DeviceOauthTokenImplJsonAdapter(moshi: Moshi) :
    JsonAdapter<DeviceOauthTokenImpl>() {
    /**
     * Index 0 is token and index 1 is secret, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("token", "secret")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "token")

    override fun fromJson(reader: JsonReader): DeviceOauthTokenImpl {
        var token: String? = null
        var secret: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present key with a JSON null value fails immediately rather than being treated
                // as absent.
                0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token",
                        "token", reader)
                1 -> secret = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("secret",
                        "secret", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are consumed whole, so {"token":"a","secret":"b","x":[1]} still
                    // yields a token pair.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"token":"a"}, parsing reaches this point with secret still null, so missingProperty
        // throws for secret.
        return DeviceOauthTokenImpl(
            token = token ?: throw Util.missingProperty("token", "token", reader),
            secret = secret ?: throw Util.missingProperty("secret", "secret", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeviceOauthTokenImpl?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("secret")
        stringAdapter.toJson(writer, value_.secret)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("DeviceOauthTokenImpl").append(')')
    }
}
