package com.garmin.explore.here;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;

import h0.g;
import h0.s.k0_2;
import h0.x.c.j;

import java.util.List;

import s.j.a.f;
import s.j.a.m_2;
import s.j.a.o_2;
import s.j.a.q_2;
import s.j.a.s.b;

@g
public final class LocationJsonAdapter extends f<Location> {
    public final JsonReader.Options options;
    public final f<List<Double>> listOfDoubleAdapter;
    public final f<String> nullableStringAdapter;
    public final f<Address> nullableAddressAdapter;
    public final f<List<Double>> nullableListOfDoubleAdapter;

    public LocationJsonAdapter(o_2 moshi) {
        // Indices 0 position, 1 locationId, 2 address and 3 bbox select the read branches.
        JsonReader.Options selectOptions = JsonReader.Options.of("position", "locationId", "address", "bbox");
        j.a((Object) selectOptions, "JsonReader.Options.of(\"p…\n      \"address\", \"bbox\")");
        this.options = selectOptions;
        // position and bbox use the same List<Double> type. Only the null checks in the read
        // method make position required.
        f<List<Double>> positionAdapter = moshi.a(q_2.a(List.class, Double.class), k0_2.a(), "position");
        j.a((Object) positionAdapter, "moshi.adapter(Types.newP…  emptySet(), \"position\")");
        this.listOfDoubleAdapter = positionAdapter;
        f<String> locationIdAdapter = moshi.a(String.class, k0_2.a(), "locationId");
        j.a((Object) locationIdAdapter, "moshi.adapter(String::cl…emptySet(), \"locationId\")");
        this.nullableStringAdapter = locationIdAdapter;
        f<Address> addressAdapter = moshi.a(Address.class, k0_2.a(), "address");
        j.a((Object) addressAdapter, "moshi.adapter(Address::c…   emptySet(), \"address\")");
        this.nullableAddressAdapter = addressAdapter;
        f<List<Double>> bboxAdapter = moshi.a(q_2.a(List.class, Double.class), k0_2.a(), "bbox");
        j.a((Object) bboxAdapter, "moshi.adapter(Types.newP…      emptySet(), \"bbox\")");
        this.nullableListOfDoubleAdapter = bboxAdapter;
    }

    @Override
    public String toString() {
        // 30 = 21 for "GeneratedJsonAdapter(" + 8 for "Location" + 1 for ")".
        StringBuilder sb = new StringBuilder(30);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Location");
        sb.append(')');
        String result = sb.toString();
        j.a((Object) result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }

    @Override
    public Location a(JsonReader jsonReader) {
        List<Double> position = null;
        jsonReader.b();
        Address address = null;
        List<Double> bbox = null;
        String locationId = null;
        while (jsonReader.j()) {
            int index = jsonReader.a(this.options);
            // -1 lies outside the option indices, so unknown keys set no field. A repeated key
            // keeps its last value.
            if (index != -1) {
                if (index != 0) {
                    if (index == 1) {
                        // locationId, address and bbox stay null when the key is absent or given
                        // as null.
                        locationId = this.nullableStringAdapter.a(jsonReader);
                    } else if (index == 2) {
                        address = this.nullableAddressAdapter.a(jsonReader);
                    } else if (index == 3) {
                        bbox = this.nullableListOfDoubleAdapter.a(jsonReader);
                    }
                } else {
                    position = this.listOfDoubleAdapter.a(jsonReader);
                    // position must be non-null. An explicit null fails here; a missing key fails
                    // after the object ends.
                    if (position == null) {
                        JsonDataException e = b.b("position", "position", jsonReader);
                        j.a((Object) e, "Util.unexpectedNull(\"pos…ion\", \"position\", reader)");
                        throw e;
                    }
                }
            } else {
                jsonReader.C();
                jsonReader.D();
            }
        }
        jsonReader.h();
        if (position != null) {
            return new Location(position, locationId, address, bbox);
        }
        JsonDataException e = b.a("position", "position", jsonReader);
        j.a((Object) e, "Util.missingProperty(\"po…ion\", \"position\", reader)");
        throw e;
    }

    @Override
    public void a(m_2 writer, Location location) {
        // All four names are always written, the nullable ones even when their value is null. A
        // null Location throws NullPointerException.
        if (location != null) {
            writer.b();
            writer.d("position");
            this.listOfDoubleAdapter.a(writer, location.getPosition());
            writer.d("locationId");
            this.nullableStringAdapter.a(writer, location.getLocationId());
            writer.d("address");
            this.nullableAddressAdapter.a(writer, location.getAddress());
            writer.d("bbox");
            this.nullableListOfDoubleAdapter.a(writer, location.getBbox());
            writer.i();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }
}
