/*
 * Converts one Change to and from a JSON object with the keys UUID and Parts. The id goes to
 * Moshi's adapter for UUID, and the parts go to a list adapter over WebWaypointPartJson. Both keys
 * are required when reading, unknown keys are skipped, and the two keys may come in either order.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.internal.Util as JsonDataExceptions
import com.garmin.explore.sync.json.WebWaypointsModelImpl.Change
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.UUID

@Suppress("objectPropertyName")
public class WebWaypointsModelImpl_ChangeJsonAdapter(
	moshi: Moshi,
) : JsonAdapter<Change>() {
	public override fun toString(): String = buildString(50) {
			append("GeneratedJsonAdapter(").append("WebWaypointsModelImpl.Change").append(')')
		}

	private val options: JsonReader.Options = JsonReader.Options.of("UUID", "Parts")

	private val idAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java, emptySet(), "id")

	/**
	 * The element type goes through Types.newParameterizedType because List<WebWaypointPartJson>
	 * is erased at runtime.
	 */
	private val partsAdapter: JsonAdapter<List<WebWaypointPartJson>> =
			moshi.adapter(Types.newParameterizedType(List::class.java, WebWaypointPartJson::class.java
	),
			emptySet(), "parts")

	public override fun fromJson(reader: JsonReader): Change {
		var id: UUID? = null
		var parts: List<WebWaypointPartJson>? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
				0 -> {
					id = idAdapter.fromJson(reader)
					// A null UUID or Parts value fails at once with unexpectedNull, which is
					// separate from a missing key; a missing key fails only after endObject.
					if (id == null) {
						throw JsonDataExceptions.unexpectedNull("id", "UUID", reader)
					}
				}
				1 -> {
					parts = partsAdapter.fromJson(reader)
					if (parts == null) {
						throw JsonDataExceptions.unexpectedNull("parts", "Parts", reader)
					}
				}
			}
		}
		reader.endObject()
		// Both checks run in argument order, so when both keys are missing the error names UUID.
		return Change(
			id = id ?: throw JsonDataExceptions.missingProperty("id", "UUID", reader),
			parts = parts ?: throw JsonDataExceptions.missingProperty("parts", "Parts", reader)
		)
	}

	public override fun toJson(writer: JsonWriter, value_: Change?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		// UUID is always written before Parts.
		writer.beginObject()
		writer.name("UUID")
		idAdapter.toJson(writer, value_.id)
		writer.name("Parts")
		partsAdapter.toJson(writer, value_.parts)
		writer.endObject()
	}
}
