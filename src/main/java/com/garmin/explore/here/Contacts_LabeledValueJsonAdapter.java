package com.garmin.explore.here;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;

import h0.g;
import h0.s.k0_2;
import h0.x.c.j;

import s.j.a.f;
import s.j.a.m_2;
import s.j.a.o_2;
import s.j.a.s.b;

@g
public final class Contacts_LabeledValueJsonAdapter extends f<Contacts.LabeledValue> {
    public final JsonReader.Options options;
    public final f<String> stringAdapter;

    public Contacts_LabeledValueJsonAdapter(o_2 moshi) {
        // Index 0 is value and index 1 is label. The nested branches in the read method rely on
        // this order.
        JsonReader.Options selectOptions = JsonReader.Options.of("value", "label");
        j.a((Object) selectOptions, "JsonReader.Options.of(\"value\", \"label\")");
        this.options = selectOptions;
        f<String> adapter = moshi.a(String.class, k0_2.a(), "value");
        j.a((Object) adapter, "moshi.adapter(String::cl…mptySet(),\n      \"value\")");
        this.stringAdapter = adapter;
    }

    @Override
    public String toString() {
        // 43 = 21 for "GeneratedJsonAdapter(" + 21 for "Contacts.LabeledValue" + 1 for ")".
        StringBuilder sb = new StringBuilder(43);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Contacts.LabeledValue");
        sb.append(')');
        String result = sb.toString();
        j.a((Object) result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }

    @Override
    public Contacts.LabeledValue a(JsonReader jsonReader) {
        jsonReader.b();
        String value = null;
        String label = null;
        while (jsonReader.j()) {
            int index = jsonReader.a(this.options);
            if (index != -1) {
                if (index != 0) {
                    if (index == 1) {
                        label = this.stringAdapter.a(jsonReader);
                        // An explicit JSON null for label or value fails at once. A missing key
                        // fails only after the object ends.
                        if (label == null) {
                            JsonDataException e = b.b("label", "label", jsonReader);
                            j.a((Object) e, "Util.unexpectedNull(\"lab…bel\",\n            reader)");
                            throw e;
                        }
                    }
                } else {
                    value = this.stringAdapter.a(jsonReader);
                    if (value == null) {
                        JsonDataException e = b.b("value_", "value", jsonReader);
                        j.a((Object) e, "Util.unexpectedNull(\"val…lue\",\n            reader)");
                        throw e;
                    }
                }
            } else {
                jsonReader.C();
                jsonReader.D();
            }
        }
        jsonReader.h();
        // Both fields are required. value is checked first, so when both are missing only value is
        // reported.
        if (value == null) {
            JsonDataException e = b.a("value_", "value", jsonReader);
            j.a((Object) e, "Util.missingProperty(\"value_\", \"value\", reader)");
            throw e;
        } else if (label != null) {
            return new Contacts.LabeledValue(value, label);
        } else {
            JsonDataException e = b.a("label", "label", jsonReader);
            j.a((Object) e, "Util.missingProperty(\"label\", \"label\", reader)");
            throw e;
        }
    }

    @Override
    public void a(m_2 writer, Contacts.LabeledValue labeledValue) {
        // Writes value and then label. A null LabeledValue throws NullPointerException.
        if (labeledValue != null) {
            writer.b();
            writer.d("value");
            this.stringAdapter.a(writer, labeledValue.b());
            writer.d("label");
            this.stringAdapter.a(writer, labeledValue.a());
            writer.i();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }
}
