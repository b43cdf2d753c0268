/*
 * Converts a labeled value between JSON and Contacts.LabeledValue for Moshi; both keys, value and
 * label, are required and must be non-null. fromJson reads the object into two locals and skips
 * unknown keys. It constructs the result only after endObject, once both fields are known. toJson
 * writes value and then label, and one String adapter serves both fields.
 */
package com.garmin.explore.here;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;

import java.util.Collections;
import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

public final class Contacts_LabeledValueJsonAdapter extends JsonAdapter<Contacts.LabeledValue> {
    public final JsonReader.Options options;
    public final JsonAdapter<String> stringAdapter;

    public Contacts_LabeledValueJsonAdapter(Moshi moshi) {
        // Index 0 selects value and index 1 selects label in the branches of fromJson.
        JsonReader.Options selectOptions = JsonReader.Options.of("value", "label");
        Intrinsics.checkExpressionValueIsNotNull((Object) selectOptions, "JsonReader.Options.of(\"value\", \"label\")");
        this.options = selectOptions;
        JsonAdapter<String> adapter = moshi.adapter(String.class, Collections.emptySet(), "value");
        Intrinsics.checkExpressionValueIsNotNull((Object) adapter, "moshi.adapter(String::cl…mptySet(),\n      \"value\")");
        this.stringAdapter = adapter;
    }

    @Override
    public String toString() {
        // 43 is the exact length of the result: 21 for the prefix, 21 for "Contacts.LabeledValue"
        // and 1 for the parenthesis.
        StringBuilder sb = new StringBuilder(43);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Contacts.LabeledValue");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkExpressionValueIsNotNull((Object) result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }

    @Override
    public Contacts.LabeledValue fromJson(JsonReader jsonReader) {
        jsonReader.beginObject();
        String value = null;
        String label = null;
        while (jsonReader.hasNext()) {
            int index = jsonReader.selectName(this.options);
            // The nested tests branch on the options index: -1 skips an unknown name and its
            // value, 0 reads value and 1 reads label. A two-entry table can return no other index.
            if (index != -1) {
                if (index != 0) {
                    if (index == 1) {
                        label = this.stringAdapter.fromJson(jsonReader);
                        if (label == null) {
                            JsonDataException e = Util.unexpectedNull("label", "label", jsonReader);
                            Intrinsics.checkExpressionValueIsNotNull((Object) e, "Util.unexpectedNull(\"lab…bel\",\n            reader)");
                            throw e;
                        }
                    }
                } else {
                    value = this.stringAdapter.fromJson(jsonReader);
                    if (value == null) {
                        // The error reports the property as value_ and the JSON key as value.
                        JsonDataException e = Util.unexpectedNull("value_", "value", jsonReader);
                        Intrinsics.checkExpressionValueIsNotNull((Object) e, "Util.unexpectedNull(\"val…lue\",\n            reader)");
                        throw e;
                    }
                }
            } else {
                jsonReader.skipName();
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        // value is checked before label, so an object missing both reports value_.
        if (value == null) {
            JsonDataException e = Util.missingProperty("value_", "value", jsonReader);
            Intrinsics.checkExpressionValueIsNotNull((Object) e, "Util.missingProperty(\"value_\", \"value\", reader)");
            throw e;
        } else if (label != null) {
            return new Contacts.LabeledValue(value, label);
        } else {
            JsonDataException e = Util.missingProperty("label", "label", jsonReader);
            Intrinsics.checkExpressionValueIsNotNull((Object) e, "Util.missingProperty(\"label\", \"label\", reader)");
            throw e;
        }
    }

    @Override
    public void toJson(JsonWriter writer, Contacts.LabeledValue labeledValue) {
        if (labeledValue != null) {
            writer.beginObject();
            writer.name("value");
            // The value key takes the result of b() and the label key takes the result of a(),
            // matching the key order that fromJson reads.
            this.stringAdapter.toJson(writer, labeledValue.b());
            writer.name("label");
            this.stringAdapter.toJson(writer, labeledValue.a());
            writer.endObject();
            return;
        }
        // A null instance is rejected; wrap the adapter with nullSafe() to allow null.
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }
}
