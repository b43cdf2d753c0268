/*
 * Converts AccessToken to and from JSON with Moshi. fromJson reads each key by its index in
 * options into nullable locals. After endObject it builds the token, throwing if access_token,
 * customerId or expires_in never appeared. toJson writes all seven keys in a fixed order. Required
 * and optional fields use separate delegate adapters, each built once per instance.
 */
package com.garmin.account.network

import java.util.UUID

internal class AccessTokenJsonAdapter internal constructor(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<com.garmin.account.network.AccessToken>() {
    /**
     * customerId is matched in camelCase while the other keys use snake_case. Each key's position
     * is the index handled in fromJson.
     */
    private val options: com.squareup.moshi.JsonReader.Options =
        com.squareup.moshi.JsonReader.Options.of(
            "access_token",
            "customerId",
            "expires_in",
            "refresh_token",
            "refresh_token_expires_in",
            "scope",
            "token_type"
        )

    /**
     * Backs only access_token; fromJson turns a null result from it into unexpectedNull.
     */
    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            kotlin.collections.emptySet(),
            "accessToken"
        )

    /**
     * Moshi ships no UUID adapter, so the Moshi passed in must have one registered for this lookup
     * to succeed.
     */
    private val uuidAdapter: com.squareup.moshi.JsonAdapter<UUID> =
        moshi.adapter(
            UUID::class.java,
            kotlin.collections.emptySet(),
            "customerId"
        )

    /**
     * javaPrimitiveType asks for the primitive long adapter used for the required expires_in.
     * javaObjectType below asks for the boxed Long adapter used for the optional refresh lifetime.
     */
    private val longAdapter: com.squareup.moshi.JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType!!,
            kotlin.collections.emptySet(),
            "expireInSeconds"
        )

    /**
     * Shared by refresh_token, scope and token_type.
     */
    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            kotlin.collections.emptySet(),
            "refreshToken"
        )

    private val nullableLongAdapter: com.squareup.moshi.JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            kotlin.collections.emptySet(),
            "refreshTokenExpiresIn"
        )

    override fun fromJson(reader: com.squareup.moshi.JsonReader): com.garmin.account.network.AccessToken {
        var accessToken: String? = null
        var customerId: UUID? = null
        var expireInSeconds: Long? = null
        var refreshToken: String? = null
        var refreshTokenExpiresIn: Long? = null
        var scope: String? = null
        var tokenType: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> accessToken =
                    stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("accessToken", "access_token", reader)
                1 -> customerId = uuidAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("customerId", "customerId", reader)
                2 -> expireInSeconds =
                    longAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("expireInSeconds", "expires_in", reader)
                // For optional keys, a missing key and a JSON null both leave the field null, so
                // the two cases cannot be told apart after parsing.
                3 -> refreshToken = nullableStringAdapter.fromJson(reader)
                4 -> refreshTokenExpiresIn = nullableLongAdapter.fromJson(reader)
                5 -> scope = nullableStringAdapter.fromJson(reader)
                6 -> tokenType = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Example: {"access_token":"t","expires_in":3600} passes the loop without customerId, then
        // missingProperty throws for customerId here.
        return AccessToken(
            accessToken = accessToken ?: throw com.squareup.moshi.internal.Util.missingProperty("accessToken", "access_token", reader),
            customerId = customerId ?: throw com.squareup.moshi.internal.Util.missingProperty("customerId", "customerId", reader),
            expireInSeconds = expireInSeconds ?: throw com.squareup.moshi.internal.Util.missingProperty("expireInSeconds", "expires_in", reader),
            refreshToken = refreshToken,
            refreshTokenExpiresIn = refreshTokenExpiresIn,
            scope = scope,
            tokenType = tokenType
        )
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: com.garmin.account.network.AccessToken?) {
        if (value_ == null) {
            throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // The key names and order match options, so fromJson recognises every key written here.
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, value_.accessToken)
        writer.name("customerId")
        uuidAdapter.toJson(writer, value_.customerId)
        writer.name("expires_in")
        longAdapter.toJson(writer, value_.expireInSeconds)
        writer.name("refresh_token")
        nullableStringAdapter.toJson(writer, value_.refreshToken)
        writer.name("refresh_token_expires_in")
        nullableLongAdapter.toJson(writer, value_.refreshTokenExpiresIn)
        writer.name("scope")
        nullableStringAdapter.toJson(writer, value_.scope)
        writer.name("token_type")
        nullableStringAdapter.toJson(writer, value_.tokenType)
        writer.endObject()
    }

    /**
     * 33 = 21 + 11 + 1 characters, the exact length of the name built below.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("AccessToken").append(')')
    }
}
