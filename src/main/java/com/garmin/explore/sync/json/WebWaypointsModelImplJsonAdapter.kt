/*
 * Converts the top-level change batch to and from JSON by reading or writing its single Changed
 * key. The list itself goes to a Moshi adapter for List<Change>, which handles the elements.
 * Reading requires that key, and toJson always writes it.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.internal.Util as JsonDataExceptions
import com.garmin.explore.sync.json.WebWaypointsModelImpl.Change
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("objectPropertyName")
public class WebWaypointsModelImplJsonAdapter(
	moshi: Moshi,
) : JsonAdapter<WebWaypointsModelImpl>() {
	public override fun toString(): String = buildString(43) {
			append("GeneratedJsonAdapter(").append("WebWaypointsModelImpl").append(')')
		}

	private val options: JsonReader.Options = JsonReader.Options.of("Changed")

	/**
	 * Types.newParameterizedType builds the List<Change> type so that Moshi can resolve a list
	 * adapter even though generics are erased at runtime.
	 */
	private val changedAdapter: JsonAdapter<List<Change>> = moshi.adapter(Types.newParameterizedType(
			List::class.java, Change::class.java), emptySet(), "changed")

	public override fun fromJson(reader: JsonReader): WebWaypointsModelImpl {
		var changed: List<Change>? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				-1 -> {
					// Any other key is skipped without error.
					reader.skipName()
					reader.skipValue()
				}
				0 -> {
					changed = changedAdapter.fromJson(reader)
					// An explicit null fails here at once, and a missing key fails below with
					// missingProperty, so the result always holds a non-null list, which may be
					// empty.
					if (changed == null) {
						throw JsonDataExceptions.unexpectedNull("changed", "Changed", reader)
					}
				}
			}
		}
		reader.endObject()
		return WebWaypointsModelImpl(
			changed = changed ?: throw JsonDataExceptions.missingProperty("changed", "Changed", reader)
		)
	}

	public override fun toJson(writer: JsonWriter, value_: WebWaypointsModelImpl?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("Changed")
		changedAdapter.toJson(writer, value_.changed)
		writer.endObject()
	}
}
