/*
 * Converts one auto-suggest entry between JSON and AutoSuggestResponse.AutoSuggestItem for Moshi.
 * The constructor resolves the delegate adapters and the key table once. fromJson walks the object
 * key by key, stores each recognised value in a local and skips the rest. It builds the item only
 * after the whole object is read and the required fields are checked. title, href and type must be
 * present and non-null, while vicinity, id, category, position and completion may be missing or
 * null.
 */
package com.garmin.explore.here;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;

import java.util.Collections;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.squareup.moshi.internal.Util;

public final class AutoSuggestResponse_AutoSuggestItemJsonAdapter extends JsonAdapter<AutoSuggestResponse.AutoSuggestItem> {
    public final JsonReader.Options options;
    public final JsonAdapter<String> stringAdapter;
    public final JsonAdapter<String> nullableStringAdapter;
    public final JsonAdapter<List<Double>> nullableListOfDoubleAdapter;

    public AutoSuggestResponse_AutoSuggestItemJsonAdapter(Moshi moshi) {
        // Each name's position in this list is the index that selectName returns, so the case
        // numbers in fromJson depend on this order. Inserting a name shifts every later case.
        JsonReader.Options selectOptions = JsonReader.Options.of("title", "href", "type", "vicinity", "id", "category", "position", "completion");
        Intrinsics.checkExpressionValueIsNotNull((Object) selectOptions, "JsonReader.Options.of(\"t…\"position\", \"completion\")");
        this.options = selectOptions;
        // Both string adapters come from the same kind of lookup. Whether a field is required is
        // decided only by the null checks in fromJson, not by the adapter.
        JsonAdapter<String> titleAdapter = moshi.adapter(String.class, Collections.emptySet(), "title");
        Intrinsics.checkExpressionValueIsNotNull((Object) titleAdapter, "moshi.adapter(String::cl…mptySet(),\n      \"title\")");
        this.stringAdapter = titleAdapter;
        JsonAdapter<String> vicinityAdapter = moshi.adapter(String.class, Collections.emptySet(), "vicinity");
        Intrinsics.checkExpressionValueIsNotNull((Object) vicinityAdapter, "moshi.adapter(String::cl…  emptySet(), \"vicinity\")");
        this.nullableStringAdapter = vicinityAdapter;
        JsonAdapter<List<Double>> positionAdapter = moshi.adapter(Types.newParameterizedType(List.class, Double.class), Collections.emptySet(), "position");
        Intrinsics.checkExpressionValueIsNotNull((Object) positionAdapter, "moshi.adapter(Types.newP…  emptySet(), \"position\")");
        this.nullableListOfDoubleAdapter = positionAdapter;
    }

    @Override
    public String toString() {
        // 57 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 35 for
        // the type name and 1 for the closing parenthesis.
        StringBuilder sb = new StringBuilder(57);
        sb.append("GeneratedJsonAdapter(");
        sb.append("AutoSuggestResponse.AutoSuggestItem");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkExpressionValueIsNotNull((Object) result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }

    @Override
    public AutoSuggestResponse.AutoSuggestItem fromJson(JsonReader jsonReader) {
        jsonReader.beginObject();
        String title = null;
        String href = null;
        String type = null;
        String vicinity = null;
        String id = null;
        String category = null;
        List<Double> position = null;
        String completion = null;
        while (jsonReader.hasNext()) {
            switch (jsonReader.selectName(this.options)) {
                // A name missing from the options table is consumed together with its value, so
                // the reader stays positioned on the next name.
                case -1:
                    jsonReader.skipName();
                    jsonReader.skipValue();
                    break;
                case 0:
                    // A JSON null for a required field fails at once with unexpectedNull, which
                    // names the field and the reader's path. A repeated key overwrites the earlier
                    // value.
                    title = this.stringAdapter.fromJson(jsonReader);
                    if (title == null) {
                        JsonDataException e = Util.unexpectedNull("title", "title", jsonReader);
                        Intrinsics.checkExpressionValueIsNotNull((Object) e, "Util.unexpectedNull(\"tit…tle\",\n            reader)");
                        throw e;
                    }
                    break;
                case 1:
                    href = this.stringAdapter.fromJson(jsonReader);
                    if (href == null) {
                        JsonDataException e = Util.unexpectedNull("href", "href", jsonReader);
                        Intrinsics.checkExpressionValueIsNotNull((Object) e, "Util.unexpectedNull(\"hre…ref\",\n            reader)");
                        throw e;
                    }
                    break;
                case 2:
                    type = this.stringAdapter.fromJson(jsonReader);
                    if (type == null) {
                        JsonDataException e = Util.unexpectedNull("type", "type", jsonReader);
                        Intrinsics.checkExpressionValueIsNotNull((Object) e, "Util.unexpectedNull(\"typ…ype\",\n            reader)");
                        throw e;
                    }
                    break;
                case 3:
                    // Optional fields accept null, and a later occurrence of the same key replaces
                    // an earlier one.
                    vicinity = this.nullableStringAdapter.fromJson(jsonReader);
                    break;
                case 4:
                    id = this.nullableStringAdapter.fromJson(jsonReader);
                    break;
                case 5:
                    category = this.nullableStringAdapter.fromJson(jsonReader);
                    break;
                case 6:
                    position = this.nullableListOfDoubleAdapter.fromJson(jsonReader);
                    break;
                case 7:
                    completion = this.nullableStringAdapter.fromJson(jsonReader);
                    break;
            }
        }
        jsonReader.endObject();
        // Absent required fields are reported only after the object is closed, checked in the
        // order title, href, type. For example, {"title":"a","href":"b"} passes the loop and then
        // fails with missingProperty for type.
        if (title == null) {
            JsonDataException e = Util.missingProperty("title", "title", jsonReader);
            Intrinsics.checkExpressionValueIsNotNull((Object) e, "Util.missingProperty(\"title\", \"title\", reader)");
            throw e;
        } else if (href == null) {
            JsonDataException e = Util.missingProperty("href", "href", jsonReader);
            Intrinsics.checkExpressionValueIsNotNull((Object) e, "Util.missingProperty(\"href\", \"href\", reader)");
            throw e;
        } else if (type != null) {
            AutoSuggestResponse.AutoSuggestItem autoSuggestItem = new AutoSuggestResponse.AutoSuggestItem(title, href, type, vicinity, id, category, position, completion);
            return autoSuggestItem;
        } else {
            JsonDataException e = Util.missingProperty("type", "type", jsonReader);
            Intrinsics.checkExpressionValueIsNotNull((Object) e, "Util.missingProperty(\"type\", \"type\", reader)");
            throw e;
        }
    }

    @Override
    public void toJson(JsonWriter writer, AutoSuggestResponse.AutoSuggestItem autoSuggestItem) {
        // Each key is paired with the accessor called on the line after it. The accessor names do
        // not follow the key names, so keep each pairing intact when fields change.
        if (autoSuggestItem != null) {
            writer.beginObject();
            writer.name("title");
            this.stringAdapter.toJson(writer, autoSuggestItem.f());
            writer.name("href");
            this.stringAdapter.toJson(writer, autoSuggestItem.c());
            writer.name("type");
            this.stringAdapter.toJson(writer, autoSuggestItem.g());
            writer.name("vicinity");
            this.nullableStringAdapter.toJson(writer, autoSuggestItem.h());
            writer.name("id");
            this.nullableStringAdapter.toJson(writer, autoSuggestItem.d());
            writer.name("category");
            this.nullableStringAdapter.toJson(writer, autoSuggestItem.a());
            writer.name("position");
            this.nullableListOfDoubleAdapter.toJson(writer, autoSuggestItem.e());
            writer.name("completion");
            this.nullableStringAdapter.toJson(writer, autoSuggestItem.b());
            writer.endObject();
            return;
        }
        // A null item is rejected, so callers that must write null have to wrap this adapter with
        // nullSafe().
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }
}
