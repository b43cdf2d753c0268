/*
 * Moshi adapter between a JSON object and Location. Only position is required, and it must be
 * present and not JSON null. locationId, address and bbox may be absent or null, and then reach
 * the constructor as null. fromJson gathers fields into locals, skipping unknown keys, and builds
 * the Location after endObject. The Address adapter is resolved from the same Moshi instance, so
 * this class does not define Address's JSON shape.
 */
package com.garmin.explore.here;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;

import java.io.IOException;
import java.util.Collections;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.squareup.moshi.internal.Util;

public final class LocationJsonAdapter extends JsonAdapter<Location> {
    public final JsonReader.Options options;
    public final JsonAdapter<List<Double>> listOfDoubleAdapter;
    public final JsonAdapter<String> nullableStringAdapter;
    public final JsonAdapter<Address> nullableAddressAdapter;
    public final JsonAdapter<List<Double>> nullableListOfDoubleAdapter;

    public LocationJsonAdapter(Moshi moshi) {
        // The order sets the indices used in fromJson: 0 for position, 1 for locationId, 2 for
        // address and 3 for bbox.
        JsonReader.Options selectOptions = JsonReader.Options.of("position", "locationId", "address", "bbox");
        Intrinsics.checkExpressionValueIsNotNull((Object) selectOptions, "JsonReader.Options.of(\"p…\n      \"address\", \"bbox\")");
        this.options = selectOptions;
        // listOfDoubleAdapter and nullableListOfDoubleAdapter are built by the same kind of call;
        // only the null check in fromJson makes position required.
        JsonAdapter<List<Double>> positionAdapter = moshi.adapter(Types.newParameterizedType(List.class, Double.class), Collections.emptySet(), "position");
        Intrinsics.checkExpressionValueIsNotNull((Object) positionAdapter, "moshi.adapter(Types.newP…  emptySet(), \"position\")");
        this.listOfDoubleAdapter = positionAdapter;
        JsonAdapter<String> locationIdAdapter = moshi.adapter(String.class, Collections.emptySet(), "locationId");
        Intrinsics.checkExpressionValueIsNotNull((Object) locationIdAdapter, "moshi.adapter(String::cl…emptySet(), \"locationId\")");
        this.nullableStringAdapter = locationIdAdapter;
        JsonAdapter<Address> addressAdapter = moshi.adapter(Address.class, Collections.emptySet(), "address");
        Intrinsics.checkExpressionValueIsNotNull((Object) addressAdapter, "moshi.adapter(Address::c…   emptySet(), \"address\")");
        this.nullableAddressAdapter = addressAdapter;
        JsonAdapter<List<Double>> bboxAdapter = moshi.adapter(Types.newParameterizedType(List.class, Double.class), Collections.emptySet(), "bbox");
        Intrinsics.checkExpressionValueIsNotNull((Object) bboxAdapter, "moshi.adapter(Types.newP…      emptySet(), \"bbox\")");
        this.nullableListOfDoubleAdapter = bboxAdapter;
    }

    @Override
    public String toString() {
        // 30 is the exact result length: "GeneratedJsonAdapter(" (21) plus "Location" (8) plus ")"
        // (1).
        StringBuilder sb = new StringBuilder(30);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Location");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkExpressionValueIsNotNull((Object) result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }

    @Override
    public Location fromJson(JsonReader jsonReader) throws IOException {
        List<Double> position = null;
        jsonReader.beginObject();
        Address address = null;
        List<Double> bbox = null;
        String locationId = null;
        while (jsonReader.hasNext()) {
            int index = jsonReader.selectName(this.options);
            // Unknown names, index -1, are skipped along with their values, so the loop stays
            // aligned on the next name.
            if (index != -1) {
                if (index != 0) {
                    if (index == 1) {
                        locationId = this.nullableStringAdapter.fromJson(jsonReader);
                    } else if (index == 2) {
                        address = this.nullableAddressAdapter.fromJson(jsonReader);
                    } else if (index == 3) {
                        bbox = this.nullableListOfDoubleAdapter.fromJson(jsonReader);
                    }
                } else {
                    // A JSON null for position fails at once with unexpectedNull; an absent key is
                    // caught after the loop instead.
                    position = this.listOfDoubleAdapter.fromJson(jsonReader);
                    if (position == null) {
                        JsonDataException e = Util.unexpectedNull("position", "position", jsonReader);
                        Intrinsics.checkExpressionValueIsNotNull((Object) e, "Util.unexpectedNull(\"pos…ion\", \"position\", reader)");
                        throw e;
                    }
                }
            } else {
                jsonReader.skipName();
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        // For example, {"locationId":"x"} leaves position null and ends in missingProperty.
        // {"position":[1.0,2.0]} returns a Location whose other three fields are null.
        if (position != null) {
            return new Location(position, locationId, address, bbox);
        }
        JsonDataException e = Util.missingProperty("position", "position", jsonReader);
        Intrinsics.checkExpressionValueIsNotNull((Object) e, "Util.missingProperty(\"po…ion\", \"position\", reader)");
        throw e;
    }

    @Override
    public void toJson(JsonWriter writer, Location location) throws IOException {
        if (location != null) {
            // Keys are written in the order of the options table, each through the adapter used to
            // read it.
            writer.beginObject();
            writer.name("position");
            this.listOfDoubleAdapter.toJson(writer, location.getPosition());
            writer.name("locationId");
            this.nullableStringAdapter.toJson(writer, location.getLocationId());
            writer.name("address");
            this.nullableAddressAdapter.toJson(writer, location.getAddress());
            writer.name("bbox");
            this.nullableListOfDoubleAdapter.toJson(writer, location.getBbox());
            writer.endObject();
            return;
        }
        // A null Location is refused; nullSafe() is needed to emit JSON null.
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }
}
