/*
 * Converts WebMapShareInfoImpl to and from JSON with Moshi. fromJson matches each key against a
 * fixed option table and parses values with two shared adapters. It keeps the results in nullable
 * locals, so an absent key can be told apart from a present one, and it requires all five flags
 * before building the object. toJson writes all seven keys in one fixed order.
 */
package com.garmin.explore.account.network

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

class WebMapShareInfoImplJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WebMapShareInfoImpl>() {
    /**
     * selectName returns a name's position in this list, and those positions are the when branches
     * in fromJson. Reordering the list without updating the branches would assign values to the
     * wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("HasConsentedToMapShare", "MapShareIsEnabled",
        "MapShareUrl", "WasLiveTrackReleased", "LiveTrackIsEnabled", "HasConsentedToLiveTrack",
        "LiveTrackUrl")

    /**
     * One adapter serves all five flags; the last argument only names the property in Moshi error
     * messages.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "isMapShareConsented")

    /**
     * Used for both URL fields; unlike the flags, a null result from it is stored without a check.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "mapShareUrl")

    override fun fromJson(reader: JsonReader): WebMapShareInfoImpl {
        reader.beginObject()
        // A null here means the key has not been seen yet; the checks after endObject turn that
        // into a missingProperty error.
        var isMapShareConsented: Boolean? = null
        var isMapShareEnabled: Boolean? = null
        var wasLiveTrackReleased: Boolean? = null
        var isLiveTrackEnabled: Boolean? = null
        var isLiveTrackConsented: Boolean? = null
        var mapShareUrl: String? = null
        var liveTrackUrl: String? = null
        // Each pass consumes one name-value pair; if a key repeats, its later value replaces the
        // earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    isMapShareConsented = booleanAdapter.fromJson(reader)
                    // An explicit null for a flag fails here with unexpectedNull, which is
                    // reported differently from an absent key.
                    if (isMapShareConsented == null) {
                        throw Util.unexpectedNull("isMapShareConsented", "HasConsentedToMapShare",
                            reader)
                    }
                }
                1 -> {
                    isMapShareEnabled = booleanAdapter.fromJson(reader)
                    if (isMapShareEnabled == null) {
                        throw Util.unexpectedNull("isMapShareEnabled", "MapShareIsEnabled", reader)
                    }
                }
                // A missing or null MapShareUrl simply leaves mapShareUrl null.
                2 -> mapShareUrl = stringAdapter.fromJson(reader)
                3 -> {
                    wasLiveTrackReleased = booleanAdapter.fromJson(reader)
                    if (wasLiveTrackReleased == null) {
                        throw Util.unexpectedNull("wasLiveTrackReleased", "WasLiveTrackReleased",
                            reader)
                    }
                }
                4 -> {
                    isLiveTrackEnabled = booleanAdapter.fromJson(reader)
                    if (isLiveTrackEnabled == null) {
                        throw Util.unexpectedNull("isLiveTrackEnabled", "LiveTrackIsEnabled",
                            reader)
                    }
                }
                5 -> {
                    isLiveTrackConsented = booleanAdapter.fromJson(reader)
                    if (isLiveTrackConsented == null) {
                        throw Util.unexpectedNull("isLiveTrackConsented", "HasConsentedToLiveTrack",
                            reader)
                    }
                }
                6 -> liveTrackUrl = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // These checks run in constructor order, so with several flags missing, the error names
        // the first one, for example HasConsentedToMapShare before MapShareIsEnabled.
        if (isMapShareConsented == null) {
            throw Util.missingProperty("isMapShareConsented", "HasConsentedToMapShare", reader)
        }
        if (isMapShareEnabled == null) {
            throw Util.missingProperty("isMapShareEnabled", "MapShareIsEnabled", reader)
        }
        if (wasLiveTrackReleased == null) {
            throw Util.missingProperty("wasLiveTrackReleased", "WasLiveTrackReleased", reader)
        }
        if (isLiveTrackEnabled == null) {
            throw Util.missingProperty("isLiveTrackEnabled", "LiveTrackIsEnabled", reader)
        }
        if (isLiveTrackConsented == null) {
            throw Util.missingProperty("isLiveTrackConsented", "HasConsentedToLiveTrack", reader)
        }
        return WebMapShareInfoImpl(isMapShareConsented, isMapShareEnabled, mapShareUrl,
            wasLiveTrackReleased, isLiveTrackEnabled, isLiveTrackConsented, liveTrackUrl)
    }

    override fun toJson(writer: JsonWriter, value: WebMapShareInfoImpl?) {
        // A null value is refused rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written with the same spelling as options, so fromJson can read its own output
        // back into every field.
        writer.beginObject()
        writer.name("HasConsentedToMapShare")
        booleanAdapter.toJson(writer, value.isMapShareConsented)
        writer.name("MapShareIsEnabled")
        booleanAdapter.toJson(writer, value.isMapShareEnabled)
        writer.name("MapShareUrl")
        stringAdapter.toJson(writer, value.mapShareUrl)
        writer.name("WasLiveTrackReleased")
        booleanAdapter.toJson(writer, value.wasLiveTrackReleased)
        writer.name("LiveTrackIsEnabled")
        booleanAdapter.toJson(writer, value.isLiveTrackEnabled)
        writer.name("HasConsentedToLiveTrack")
        booleanAdapter.toJson(writer, value.isLiveTrackConsented)
        writer.name("LiveTrackUrl")
        stringAdapter.toJson(writer, value.liveTrackUrl)
        writer.endObject()
    }

    /**
     * Capacity 41 equals the built text's length: 21 characters of prefix, 19 of the class name
     * and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(41) { append("GeneratedJsonAdapter(").append("WebMapShareInfoImpl").append(')') }
}
