/*
 * Reads and writes a ReverseGeocodingInfo as a JSON object with "location", "addressComponent" and
 * "cityCode", using three Moshi adapters obtained once when this adapter is built. fromJson
 * accepts the keys in any order, lets a repeated key overwrite the earlier value and skips unknown
 * keys, then requires all three keys to be present. toJson always writes the three keys in that
 * fixed order.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class ReverseGeocodingResponse_ReverseGeocodingInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ReverseGeocodingResponse.ReverseGeocodingInfo>() {
    /**
     * selectName returns the position in this list, so the branches 0, 1 and 2 in fromJson must
     * stay in step with this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("location", "addressComponent", "cityCode")

    private val locationAdapter: JsonAdapter<BaiduLocation> = moshi.adapter(BaiduLocation::class.java,
            emptySet(), "location")

    private val addressComponentAdapter: JsonAdapter<AddressComponent> = moshi.adapter(
            AddressComponent::class.java, emptySet(), "addressComponent")

    /**
     * Int::class.java is the primitive int class, unlike the boxed javaObjectType lookup used for
     * nullable fields elsewhere.
     */
    private val cityCodeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "cityCode")

    override fun fromJson(reader: JsonReader): ReverseGeocodingResponse.ReverseGeocodingInfo {
        var location: BaiduLocation? = null
        var addressComponent: AddressComponent? = null
        // Each local stays null until its key is read, so a null after the loop means the key
        // never appeared.
        var cityCode: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null result from the adapter throws unexpectedNull with the property name
                    // and JSON key, so a present but null field never reaches the constructor.
                    location = locationAdapter.fromJson(reader) ?: throw unexpectedNull("location", "location", reader)
                }
                1 -> {
                    addressComponent = addressComponentAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "addressComponent", "addressComponent", reader)
                }
                2 -> {
                    cityCode = cityCodeAdapter.fromJson(reader) ?: throw unexpectedNull("cityCode", "cityCode",
                            reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in argument order, so with both "location" and "cityCode"
        // absent, the missingProperty error names "location".
        return ReverseGeocodingResponse.ReverseGeocodingInfo(
                location ?: throw missingProperty("location", "location", reader),
                addressComponent ?: throw missingProperty("addressComponent", "addressComponent", reader),
                cityCode ?: throw missingProperty("cityCode", "cityCode", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ReverseGeocodingResponse.ReverseGeocodingInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("location")
        locationAdapter.toJson(writer, value.location)
        writer.name("addressComponent")
        addressComponentAdapter.toJson(writer, value.addressComponent)
        writer.name("cityCode")
        cityCodeAdapter.toJson(writer, value.cityCode)
        writer.endObject()
    }

    override fun toString(): String = buildString(67) {
        append("GeneratedJsonAdapter(").append("ReverseGeocodingResponse.ReverseGeocodingInfo").append(')')
    }
}
