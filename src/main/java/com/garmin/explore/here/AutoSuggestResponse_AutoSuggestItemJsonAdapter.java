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
public final class AutoSuggestResponse_AutoSuggestItemJsonAdapter extends f<AutoSuggestResponse.AutoSuggestItem> {
    public final JsonReader.Options options;
    public final f<String> stringAdapter;
    public final f<String> nullableStringAdapter;
    public final f<List<Double>> nullableListOfDoubleAdapter;

    public AutoSuggestResponse_AutoSuggestItemJsonAdapter(o_2 moshi) {
        // The option order fixes the indices in the read switch: 0 title, 1 href, 2 type, 3
        // vicinity, 4 id, 5 category, 6 position, 7 completion. Reordering names here without
        // changing the switch sends values to the wrong fields.
        JsonReader.Options selectOptions = JsonReader.Options.of("title", "href", "type", "vicinity", "id", "category", "position", "completion");
        j.a((Object) selectOptions, "JsonReader.Options.of(\"t…\"position\", \"completion\")");
        this.options = selectOptions;
        f<String> titleAdapter = moshi.a(String.class, k0_2.a(), "title");
        j.a((Object) titleAdapter, "moshi.adapter(String::cl…mptySet(),\n      \"title\")");
        // One String adapter serves the required fields and another serves the optional ones. The
        // only difference is the null checks in the read method, not how the adapters are built.
        this.stringAdapter = titleAdapter;
        f<String> vicinityAdapter = moshi.a(String.class, k0_2.a(), "vicinity");
        j.a((Object) vicinityAdapter, "moshi.adapter(String::cl…  emptySet(), \"vicinity\")");
        this.nullableStringAdapter = vicinityAdapter;
        f<List<Double>> positionAdapter = moshi.a(q_2.a(List.class, Double.class), k0_2.a(), "position");
        j.a((Object) positionAdapter, "moshi.adapter(Types.newP…  emptySet(), \"position\")");
        this.nullableListOfDoubleAdapter = positionAdapter;
    }

    @Override
    public String toString() {
        // 57 is the exact length: 21 for "GeneratedJsonAdapter(", 35 for the type name and 1 for
        // ")".
        StringBuilder sb = new StringBuilder(57);
        sb.append("GeneratedJsonAdapter(");
        sb.append("AutoSuggestResponse.AutoSuggestItem");
        sb.append(')');
        String result = sb.toString();
        j.a((Object) result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }

    @Override
    public AutoSuggestResponse.AutoSuggestItem a(JsonReader jsonReader) {
        jsonReader.b();
        String title = null;
        String href = null;
        String type = null;
        String vicinity = null;
        String id = null;
        String category = null;
        List<Double> position = null;
        String completion = null;
        // A key repeated within the object overwrites the earlier value, so the last one wins.
        while (jsonReader.j()) {
            switch (jsonReader.a(this.options)) {
                // -1 lies outside the option indices 0 to 7, so keys not listed in options set no
                // field.
                case -1:
                    jsonReader.C();
                    jsonReader.D();
                    break;
                case 0:
                    title = this.stringAdapter.a(jsonReader);
                    // An explicit JSON null for a required field fails here, inside the loop. A
                    // missing key fails only after the object is closed.
                    if (title == null) {
                        JsonDataException e = b.b("title", "title", jsonReader);
                        j.a((Object) e, "Util.unexpectedNull(\"tit…tle\",\n            reader)");
                        throw e;
                    }
                    break;
                case 1:
                    href = this.stringAdapter.a(jsonReader);
                    if (href == null) {
                        JsonDataException e = b.b("href", "href", jsonReader);
                        j.a((Object) e, "Util.unexpectedNull(\"hre…ref\",\n            reader)");
                        throw e;
                    }
                    break;
                case 2:
                    type = this.stringAdapter.a(jsonReader);
                    if (type == null) {
                        JsonDataException e = b.b("type", "type", jsonReader);
                        j.a((Object) e, "Util.unexpectedNull(\"typ…ype\",\n            reader)");
                        throw e;
                    }
                    break;
                case 3:
                    // Optional fields stay null both when the key is absent and when it is given
                    // as null.
                    vicinity = this.nullableStringAdapter.a(jsonReader);
                    break;
                case 4:
                    id = this.nullableStringAdapter.a(jsonReader);
                    break;
                case 5:
                    category = this.nullableStringAdapter.a(jsonReader);
                    break;
                case 6:
                    position = this.nullableListOfDoubleAdapter.a(jsonReader);
                    break;
                case 7:
                    completion = this.nullableStringAdapter.a(jsonReader);
                    break;
            }
        }
        jsonReader.h();
        // Required fields are checked in the order title, href, type, so only the first missing
        // one is reported.
        if (title == null) {
            JsonDataException e = b.a("title", "title", jsonReader);
            j.a((Object) e, "Util.missingProperty(\"title\", \"title\", reader)");
            throw e;
        } else if (href == null) {
            JsonDataException e = b.a("href", "href", jsonReader);
            j.a((Object) e, "Util.missingProperty(\"href\", \"href\", reader)");
            throw e;
        } else if (type != null) {
            AutoSuggestResponse.AutoSuggestItem autoSuggestItem = new AutoSuggestResponse.AutoSuggestItem(title, href, type, vicinity, id, category, position, completion);
            return autoSuggestItem;
        } else {
            JsonDataException e = b.a("type", "type", jsonReader);
            j.a((Object) e, "Util.missingProperty(\"type\", \"type\", reader)");
            throw e;
        }
    }

    @Override
    public void a(m_2 writer, AutoSuggestResponse.AutoSuggestItem autoSuggestItem) {
        // All eight names are written every time, the optional ones even when their value is null.
        // A null item is rejected with NullPointerException.
        if (autoSuggestItem != null) {
            writer.b();
            writer.d("title");
            this.stringAdapter.a(writer, autoSuggestItem.f());
            writer.d("href");
            this.stringAdapter.a(writer, autoSuggestItem.c());
            writer.d("type");
            this.stringAdapter.a(writer, autoSuggestItem.g());
            writer.d("vicinity");
            this.nullableStringAdapter.a(writer, autoSuggestItem.h());
            writer.d("id");
            this.nullableStringAdapter.a(writer, autoSuggestItem.d());
            writer.d("category");
            this.nullableStringAdapter.a(writer, autoSuggestItem.a());
            writer.d("position");
            this.nullableListOfDoubleAdapter.a(writer, autoSuggestItem.e());
            writer.d("completion");
            this.nullableStringAdapter.a(writer, autoSuggestItem.b());
            writer.i();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }
}
