/*
 * Converts SearchResponse.DiscoverResultSet values to and from JSON through Moshi, with one
 * adapter per property type fetched in the constructor. fromJson reads keys in any order, skips
 * unknown ones, and collects previous, next, offset and items into locals before building the
 * result once the object closes. Only items is required and must be present and non-null; the
 * other three may be null or absent. toJson writes the four keys in options order and refuses a
 * null value.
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

public final class SearchResponse_DiscoverResultSetJsonAdapter extends JsonAdapter<SearchResponse.DiscoverResultSet> {
    public final JsonReader.Options options;
    public final JsonAdapter<String> nullableStringAdapter;
    public final JsonAdapter<Integer> nullableIntAdapter;
    /**
     * Built with Types.newParameterizedType so Moshi resolves an adapter for List of SearchItem,
     * which applies the SearchItem adapter to each element.
     */
    public final JsonAdapter<List<SearchResponse.SearchItem>> listOfSearchItemAdapter;

    public SearchResponse_DiscoverResultSetJsonAdapter(Moshi moshi) {
        // Names map to indexes 0 to 3 for the if-chain in fromJson: "previous" is 0, "next" is 1,
        // "offset" is 2 and "items" is 3.
        JsonReader.Options of = JsonReader.Options.of("previous", "next", "offset", "items");
        Intrinsics.checkNotNullExpressionValue(of, "JsonReader.Options.of(\"p\u2026 \"offset\",\n      \"items\")");
        this.options = of;
        // One String adapter serves both previous and next, and fromJson stores its results
        // without null checks.
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "previous");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl…  emptySet(), \"previous\")");
        this.nullableStringAdapter = adapter;
        // A boxed Integer adapter is used so that a missing or null offset stays null instead of
        // becoming 0.
        JsonAdapter<Integer> adapter2 = moshi.adapter(Integer.class, SetsKt.emptySet(), "offset");
        Intrinsics.checkNotNullExpressionValue(adapter2, "moshi.adapter(Int::class…    emptySet(), \"offset\")");
        this.nullableIntAdapter = adapter2;
        JsonAdapter<List<SearchResponse.SearchItem>> adapter3 = moshi.adapter(Types.newParameterizedType(List.class, SearchResponse.SearchItem.class), SetsKt.emptySet(), "items");
        Intrinsics.checkNotNullExpressionValue(adapter3, "moshi.adapter(Types.newP…va), emptySet(), \"items\")");
        this.listOfSearchItemAdapter = adapter3;
    }

    @Override
    public String toString() {
        // 54 is the exact label length: 21 for "GeneratedJsonAdapter(", 32 for the type name and 1
        // for ")".
        StringBuilder sb = new StringBuilder(54);
        sb.append("GeneratedJsonAdapter(");
        sb.append("SearchResponse.DiscoverResultSet");
        sb.append(')');
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "StringBuilder(capacity).…builderAction).toString()");
        return sb2;
    }

    @Override
    public SearchResponse.DiscoverResultSet fromJson(JsonReader reader) {
        reader.beginObject();
        String str = null;
        String str2 = null;
        Integer num = null;
        List<SearchResponse.SearchItem> list = null;
        while (reader.hasNext()) {
            // Any key outside options gives -1; that key and its value are skipped in the else
            // branch.
            int selectName = reader.selectName(this.options);
            if (selectName != -1) {
                if (selectName == 0) {
                    str = this.nullableStringAdapter.fromJson(reader);
                } else if (selectName == 1) {
                    str2 = this.nullableStringAdapter.fromJson(reader);
                } else if (selectName == 2) {
                    num = this.nullableIntAdapter.fromJson(reader);
                } else if (selectName == 3) {
                    // items is the only required property, so a JSON null for it fails here with
                    // unexpectedNull.
                    List<SearchResponse.SearchItem> fromJson = this.listOfSearchItemAdapter.fromJson(reader);
                    if (fromJson == null) {
                        JsonDataException unexpectedNull = Util.unexpectedNull("items", "items", reader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull, "Util.unexpectedNull(\"ite\u2026         \"items\", reader)");
                        throw unexpectedNull;
                    }
                    list = fromJson;
                }
            } else {
                // Skipping both the name and the value keeps the reader in step, so unknown keys
                // do not fail the read.
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // An absent items key leaves list null and fails with missingProperty. An empty array
        // still counts as present and yields an empty list.
        if (list != null) {
            return new SearchResponse.DiscoverResultSet(str, str2, num, list);
        }
        JsonDataException missingProperty = Util.missingProperty("items", "items", reader);
        Intrinsics.checkNotNullExpressionValue(missingProperty, "Util.missingProperty(\"items\", \"items\", reader)");
        throw missingProperty;
    }

    @Override
    public void toJson(JsonWriter writer, SearchResponse.DiscoverResultSet value) {
        // A null value is refused with a NullPointerException rather than written as JSON null.
        if (value != null) {
            writer.beginObject();
            writer.name("previous");
            this.nullableStringAdapter.toJson(writer, value.getPrevious());
            writer.name("next");
            this.nullableStringAdapter.toJson(writer, value.getNext());
            writer.name("offset");
            this.nullableIntAdapter.toJson(writer, value.getOffset());
            writer.name("items");
            this.listOfSearchItemAdapter.toJson(writer, value.getItems());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }
}
