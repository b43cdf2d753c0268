/*
 * Converts AccessTokenInfo to and from JSON with Moshi. fromJson reads the object in one pass,
 * matching each key by its index in options and holding values in nullable locals, then builds the
 * object once endObject has run. toJson writes the four keys in a fixed order. The String and Long
 * delegate adapters are looked up once from the Moshi instance at construction and reused on every
 * call.
 */
package com.garmin.account.network

internal class AccessTokenInfoJsonAdapter internal constructor(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<com.garmin.account.network.AccessTokenInfo>() {
    /**
     * The order of the keys here fixes the indices that selectName returns, so the when branches
     * in fromJson must stay in step with it.
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("audience", "user_id", "scope", "expires_in")

    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> =
        moshi.adapter(String::class.java, kotlin.collections.emptySet(), "audience")

    private val longAdapter: com.squareup.moshi.JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, kotlin.collections.emptySet(), "expiresIn")

    override fun fromJson(reader: com.squareup.moshi.JsonReader): com.garmin.account.network.AccessTokenInfo {
        var audience: String? = null
        var userId: String? = null
        var scope: String? = null
        var expiresIn: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A JSON null for any field throws at once. A key that never appears is caught after
            // the loop by missingProperty. A repeated key overwrites its earlier value.
            when (reader.selectName(options)) {
                0 -> audience = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("audience", "audience", reader)
                1 -> userId = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("userId", "user_id", reader)
                2 -> scope = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("scope", "scope", reader)
                3 -> expiresIn = longAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("expiresIn", "expires_in", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"audience":"a","user_id":"u","scope":"s"} reaches this point with expiresIn
        // still null, so missingProperty throws for expires_in.
        return AccessTokenInfo(
            audience = audience ?: throw com.squareup.moshi.internal.Util.missingProperty("audience", "audience", reader),
            userId = userId ?: throw com.squareup.moshi.internal.Util.missingProperty("userId", "user_id", reader),
            scope = scope ?: throw com.squareup.moshi.internal.Util.missingProperty("scope", "scope", reader),
            expiresIn = expiresIn ?: throw com.squareup.moshi.internal.Util.missingProperty("expiresIn", "expires_in", reader)
        )
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: com.garmin.account.network.AccessTokenInfo?) {
        if (value_ == null) {
            throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("audience")
        stringAdapter.toJson(writer, value_.audience)
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("scope")
        stringAdapter.toJson(writer, value_.scope)
        writer.name("expires_in")
        longAdapter.toJson(writer, value_.expiresIn)
        writer.endObject()
    }

    /**
     * The initial capacity of 37 is the exact length of the built name (21 + 15 + 1 characters),
     * so the builder never has to grow.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("AccessTokenInfo").append(')')
    }
}
