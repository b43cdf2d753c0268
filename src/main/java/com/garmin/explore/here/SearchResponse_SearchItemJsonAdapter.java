/*
 * Converts SearchResponse.SearchItem values to and from JSON objects through Moshi, reusing one
 * adapter per property type across several properties. fromJson walks the keys in any order, maps
 * each to a switch case by its index in the option table, and skips unknown keys. title and href
 * must be present and non-null. id, position, distance, type, vicinity and bbox may be null or
 * absent, and position and bbox both go through the same list-of-double adapter. toJson writes the
 * eight keys in the same order as the table.
 */
package com.garmin.explore.here;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.squareup.moshi.internal.Util;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SearchResponse_SearchItemJsonAdapter extends JsonAdapter<SearchResponse.SearchItem> {
    public final JsonReader.Options options;
    public final JsonAdapter<String> stringAdapter;
    /**
     * Looked up under the property name "id" but also serves type and vicinity; fromJson takes its
     * results without null checks.
     */
    public final JsonAdapter<String> nullableStringAdapter;
    /**
     * Shared by position and bbox, with no check on how many numbers either list holds.
     */
    public final JsonAdapter<List<Double>> nullableListOfDoubleAdapter;
    /**
     * Boxed so that distance stays null when it is absent or null, rather than becoming 0.
     */
    public final JsonAdapter<Integer> nullableIntAdapter;

    public SearchResponse_SearchItemJsonAdapter(Moshi moshi) {
        // Index order runs from "title" at 0 to "bbox" at 7, matching cases 0 to 7 of the switch
        // in fromJson.
        JsonReader.Options of = JsonReader.Options.of("title", "href", "id", "position", "distance", "type", "vicinity", "bbox");
        Intrinsics.checkNotNullExpressionValue(of, "JsonReader.Options.of(\"t\u2026ype\", \"vicinity\", \"bbox\")");
        this.options = of;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "title");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl…mptySet(),\n      \"title\")");
        this.stringAdapter = adapter;
        JsonAdapter<String> adapter2 = moshi.adapter(String.class, SetsKt.emptySet(), "id");
        Intrinsics.checkNotNullExpressionValue(adapter2, "moshi.adapter(String::cl…,\n      emptySet(), \"id\")");
        this.nullableStringAdapter = adapter2;
        JsonAdapter<List<Double>> adapter3 = moshi.adapter(Types.newParameterizedType(List.class, Double.class), SetsKt.emptySet(), "position");
        Intrinsics.checkNotNullExpressionValue(adapter3, "moshi.adapter(Types.newP…  emptySet(), \"position\")");
        this.nullableListOfDoubleAdapter = adapter3;
        JsonAdapter<Integer> adapter4 = moshi.adapter(Integer.class, SetsKt.emptySet(), "distance");
        Intrinsics.checkNotNullExpressionValue(adapter4, "moshi.adapter(Int::class…  emptySet(), \"distance\")");
        this.nullableIntAdapter = adapter4;
    }

    @Override
    public String toString() {
        // 47 is the exact label length: 21 for "GeneratedJsonAdapter(", 25 for
        // "SearchResponse.SearchItem" and 1 for ")".
        StringBuilder sb = new StringBuilder(47);
        sb.append("GeneratedJsonAdapter(");
        sb.append("SearchResponse.SearchItem");
        sb.append(')');
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "StringBuilder(capacity).…builderAction).toString()");
        return sb2;
    }

    @Override
    public SearchResponse.SearchItem fromJson(JsonReader reader) {
        reader.beginObject();
        // Locals follow the options order: title, href, id, position, distance, type, vicinity,
        // bbox. Only the first two are checked after the loop.
        String str = null;
        String str2 = null;
        String str3 = null;
        List<Double> list = null;
        Integer num = null;
        String str4 = null;
        String str5 = null;
        List<Double> list2 = null;
        while (reader.hasNext()) {
            switch (reader.selectName(this.options)) {
                case -1:
                    // An unknown key and its whole value are skipped so extra properties do not
                    // fail the read.
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    String fromJson = this.stringAdapter.fromJson(reader);
                    // An explicit null for title is rejected at once, while an absent title is
                    // caught after the loop.
                    if (fromJson == null) {
                        JsonDataException unexpectedNull = Util.unexpectedNull("title", "title", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull, "Util.unexpectedNull(\"tit\u2026tle\",\n            reader)");
                        throw unexpectedNull;
                    }
                    str = fromJson;
                    break;
                case 1:
                    String fromJson2 = this.stringAdapter.fromJson(reader);
                    // The same immediate rejection applies to an explicit null for href.
                    if (fromJson2 == null) {
                        JsonDataException unexpectedNull2 = Util.unexpectedNull("href", "href", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull2, "Util.unexpectedNull(\"hre\u2026ref\",\n            reader)");
                        throw unexpectedNull2;
                    }
                    str2 = fromJson2;
                    break;
                case 2:
                    // Optional fields take whatever their adapter returns, null included, and a
                    // repeated key overwrites the earlier value.
                    str3 = this.nullableStringAdapter.fromJson(reader);
                    break;
                case 3:
                    list = this.nullableListOfDoubleAdapter.fromJson(reader);
                    break;
                case 4:
                    num = this.nullableIntAdapter.fromJson(reader);
                    break;
                case 5:
                    str4 = this.nullableStringAdapter.fromJson(reader);
                    break;
                case 6:
                    str5 = this.nullableStringAdapter.fromJson(reader);
                    break;
                case 7:
                    // bbox is read with the same adapter as position in case 3.
                    list2 = this.nullableListOfDoubleAdapter.fromJson(reader);
                    break;
            }
        }
        // Consumes the closing brace, so the caller's reader continues after this item; for a list
        // of items, this lets the next element be read.
        reader.endObject();
        // title is checked before href, so an object missing both reports title.
        if (str == null) {
            JsonDataException missingProperty = Util.missingProperty("title", "title", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.missingProperty(\"title\", \"title\", reader)");
            throw missingProperty;
        } else if (str2 != null) {
            // Reached only with title and href set; the six optional values pass to the
            // constructor possibly null.
            return new SearchResponse.SearchItem(str, str2, str3, list, num, str4, str5, list2);
        } else {
            JsonDataException missingProperty2 = Util.missingProperty("href", "href", reader);
            Intrinsics.checkNotNullExpressionValue(missingProperty2, "Util.missingProperty(\"href\", \"href\", reader)");
            throw missingProperty2;
        }
    }

    @Override
    public void toJson(JsonWriter writer, SearchResponse.SearchItem value) {
        // A null value is refused with a NullPointerException rather than written as JSON null.
        if (value != null) {
            writer.beginObject();
            // Keys are written in options order, so output read back by fromJson maps to the same
            // cases.
            writer.name("title");
            this.stringAdapter.toJson(writer, value.getTitle());
            writer.name("href");
            this.stringAdapter.toJson(writer, value.getHref());
            writer.name("id");
            this.nullableStringAdapter.toJson(writer, value.getId());
            writer.name("position");
            this.nullableListOfDoubleAdapter.toJson(writer, value.getPosition());
            writer.name("distance");
            this.nullableIntAdapter.toJson(writer, value.getDistance());
            writer.name("type");
            this.nullableStringAdapter.toJson(writer, value.getType());
            writer.name("vicinity");
            this.nullableStringAdapter.toJson(writer, value.getVicinity());
            writer.name("bbox");
            this.nullableListOfDoubleAdapter.toJson(writer, value.getBbox());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }
}
