/*
 * Converts PlaceResponse values to and from JSON objects through Moshi, using one adapter per
 * property type that the constructor looks up once. fromJson reads the object's keys in any order
 * and matches each against a fixed option table by index. It stores each value in a local and
 * builds the PlaceResponse only after the object closes. name, placeId, view and location must be
 * present and non-null, while attribution, contacts and icon may be null or absent. toJson writes
 * all seven keys in a fixed order, and instances keep no state beyond their final adapters and
 * option table.
 */
package com.garmin.explore.here;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PlaceResponseJsonAdapter extends JsonAdapter<PlaceResponse> {
    /**
     * Key table whose positions are the indexes selectName returns in fromJson, so reordering
     * these names requires renumbering the switch cases to match.
     */
    public final JsonReader.Options options;
    /**
     * Serves name, placeId and view; fromJson rejects a null result from it, which is what makes
     * those three properties required.
     */
    public final JsonAdapter<String> stringAdapter;
    public final JsonAdapter<Location> locationAdapter;
    /**
     * Same String type as stringAdapter, but fromJson stores its results without a null check, so
     * it serves the optional attribution and icon.
     */
    public final JsonAdapter<String> nullableStringAdapter;
    public final JsonAdapter<Contacts> nullableContactsAdapter;

    public PlaceResponseJsonAdapter(Moshi moshi) {
        // The seven names give cases 0 to 6 in fromJson: "name" is 0, "location" is 3 and "icon"
        // is 6.
        JsonReader.Options of = JsonReader.Options.of("name", "placeId", "view", "location", "attribution", "contacts", "icon");
        // checkNotNullExpressionValue throws a NullPointerException carrying the quoted text if
        // the value is null; the same guard follows every lookup below.
        Intrinsics.checkNotNullExpressionValue(of, "JsonReader.Options.of(\"n\u2026ion\", \"contacts\", \"icon\")");
        this.options = of;
        // The last argument is the property name Moshi uses when reporting a failed adapter
        // lookup.
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "name");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl…emptySet(),\n      \"name\")");
        this.stringAdapter = adapter;
        JsonAdapter<Location> adapter2 = moshi.adapter(Location.class, SetsKt.emptySet(), "location");
        Intrinsics.checkNotNullExpressionValue(adapter2, "moshi.adapter(Location::…  emptySet(), \"location\")");
        this.locationAdapter = adapter2;
        JsonAdapter<String> adapter3 = moshi.adapter(String.class, SetsKt.emptySet(), "attribution");
        Intrinsics.checkNotNullExpressionValue(adapter3, "moshi.adapter(String::cl…mptySet(), \"attribution\")");
        this.nullableStringAdapter = adapter3;
        JsonAdapter<Contacts> adapter4 = moshi.adapter(Contacts.class, SetsKt.emptySet(), "contacts");
        Intrinsics.checkNotNullExpressionValue(adapter4, "moshi.adapter(Contacts::…  emptySet(), \"contacts\")");
        this.nullableContactsAdapter = adapter4;
    }

    @Override
    public String toString() {
        // Capacity 35 fits the label exactly: 21 characters for "GeneratedJsonAdapter(", 13 for
        // "PlaceResponse" and 1 for ")".
        StringBuilder sb = new StringBuilder(35);
        sb.append("GeneratedJsonAdapter(");
        sb.append("PlaceResponse");
        sb.append(')');
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "StringBuilder(capacity).…builderAction).toString()");
        return sb2;
    }

    @Override
    public PlaceResponse fromJson(JsonReader reader) {
        // beginObject throws if the next token does not start an object, so a JSON null or array
        // at this point fails instead of yielding null.
        reader.beginObject();
        // Each local stays null until its key is read. Explicit nulls for required keys are
        // rejected inside the loop, so a required local that is still null afterwards means the
        // key never appeared.
        String str = null;
        String str2 = null;
        String str3 = null;
        Location location = null;
        String str4 = null;
        Contacts contacts = null;
        String str5 = null;
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for any key not listed there.
            switch (reader.selectName(this.options)) {
                case -1:
                    // The name and its value are both skipped so extra properties in the input do
                    // not fail the read.
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    String fromJson = this.stringAdapter.fromJson(reader);
                    // An explicit JSON null for a required property fails here with
                    // unexpectedNull, which is a different error from the missingProperty raised
                    // after the loop when the key is absent.
                    if (fromJson == null) {
                        JsonDataException unexpectedNull = Util.unexpectedNull("name", "name", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull, "Util.unexpectedNull(\"nam\u2026ame\",\n            reader)");
                        throw unexpectedNull;
                    }
                    // If a key repeats, the later value overwrites the earlier one.
                    str = fromJson;
                    break;
                case 1:
                    String fromJson2 = this.stringAdapter.fromJson(reader);
                    if (fromJson2 == null) {
                        JsonDataException unexpectedNull2 = Util.unexpectedNull("placeId", "placeId", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull2, "Util.unexpectedNull(\"pla\u2026       \"placeId\", reader)");
                        throw unexpectedNull2;
                    }
                    str2 = fromJson2;
                    break;
                case 2:
                    String fromJson3 = this.stringAdapter.fromJson(reader);
                    if (fromJson3 == null) {
                        JsonDataException unexpectedNull3 = Util.unexpectedNull("view", "view", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull3, "Util.unexpectedNull(\"vie\u2026iew\",\n            reader)");
                        throw unexpectedNull3;
                    }
                    str3 = fromJson3;
                    break;
                case 3:
                    Location fromJson4 = this.locationAdapter.fromJson(reader);
                    if (fromJson4 == null) {
                        JsonDataException unexpectedNull4 = Util.unexpectedNull("location", "location", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull4, "Util.unexpectedNull(\"loc\u2026      \"location\", reader)");
                        throw unexpectedNull4;
                    }
                    location = fromJson4;
                    break;
                case 4:
                    // A null or absent attribution leaves the local null, and it is passed to the
                    // constructor unchanged; contacts and icon follow the same rule.
                    str4 = this.nullableStringAdapter.fromJson(reader);
                    break;
                case 5:
                    contacts = this.nullableContactsAdapter.fromJson(reader);
                    break;
                case 6:
                    str5 = this.nullableStringAdapter.fromJson(reader);
                    break;
            }
        }
        // Consumes the closing brace, leaving the reader positioned after this object for the
        // caller.
        reader.endObject();
        // Required fields are checked in the order name, placeId, view, location, so only the
        // first absent one is reported; for example, an object holding only "view" fails on
        // "name".
        if (str == null) {
            JsonDataException missingProperty = Util.missingProperty("name", "name", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.missingProperty(\"name\", \"name\", reader)");
            throw missingProperty;
        } else if (str2 == null) {
            JsonDataException missingProperty2 = Util.missingProperty("placeId", "placeId", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty2, "Util.missingProperty(\"placeId\", \"placeId\", reader)");
            throw missingProperty2;
        } else if (str3 == null) {
            JsonDataException missingProperty3 = Util.missingProperty("view", "view", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty3, "Util.missingProperty(\"view\", \"view\", reader)");
            throw missingProperty3;
        } else if (location != null) {
            // Reached only when all four required values are set; the three optional values may
            // still be null here.
            return new PlaceResponse(str, str2, str3, location, str4, contacts, str5);
        } else {
            JsonDataException missingProperty4 = Util.missingProperty("location", "location", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty4, "Util.missingProperty(\"lo\u2026ion\", \"location\", reader)");
            throw missingProperty4;
        }
    }

    @Override
    public void toJson(JsonWriter writer, PlaceResponse value) {
        // A null value is refused with a NullPointerException rather than being written as JSON
        // null.
        if (value != null) {
            writer.beginObject();
            // Keys go out in the same order as the options table. For optional values that are
            // null, the output is left to the value adapters and the writer's settings.
            writer.name("name");
            this.stringAdapter.toJson(writer, value.getName());
            writer.name("placeId");
            this.stringAdapter.toJson(writer, value.getPlaceId());
            writer.name("view");
            this.stringAdapter.toJson(writer, value.getView());
            writer.name("location");
            this.locationAdapter.toJson(writer, value.getLocation());
            writer.name("attribution");
            this.nullableStringAdapter.toJson(writer, value.getAttribution());
            writer.name("contacts");
            this.nullableContactsAdapter.toJson(writer, value.getContacts());
            writer.name("icon");
            this.nullableStringAdapter.toJson(writer, value.getIcon());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }
}
