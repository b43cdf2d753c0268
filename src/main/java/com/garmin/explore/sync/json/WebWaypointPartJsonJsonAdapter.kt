/*
 * Reads and writes one waypoint part as a JSON object with capitalized keys, passing each value to
 * a Moshi adapter fetched once in the constructor. fromJson accepts the keys in any order and
 * collects the values into locals. It also keeps a bit mask of which of the eight optional fields
 * appeared, and that mask chooses between calling the constructor directly and calling a cached
 * reflective constructor that fills in defaults. toJson writes all eleven keys in a fixed order.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.internal.Util as JsonDataExceptions
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import java.util.Date

@Suppress("objectPropertyName")
public class WebWaypointPartJsonJsonAdapter(
	moshi: Moshi,
) : JsonAdapter<WebWaypointPartJson>() {
	public override fun toString(): String = buildString(41) {
			append("GeneratedJsonAdapter(").append("WebWaypointPartJson").append(')')
		}

	/**
	 * selectName returns a key's index in this list, so the branch numbers in fromJson depend on
	 * this order; any key not listed gives -1.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("Derived", "TimeStamp",
			"PartType", "Latitude", "Longitude", "SpatialRefSystem", "CreateDate", "Elevation"
			, "Name", "IconIndex", "Text")

	private val derivedAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
			emptySet(), "derived")

	private val timeStampAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
			"timeStamp")

	private val partTypeAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
			"partType")

	/**
	 * Shared by the Latitude, Longitude and Elevation keys, since all three are nullable boxed
	 * doubles.
	 */
	private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
			emptySet(), "latitude")

	/**
	 * Also serves IconIndex, because both values are nullable boxed ints.
	 */
	private val coordinateSystemAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType
			, emptySet(), "coordinateSystem")

	private val createDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
			"createDate")

	/**
	 * Also serves Text, because both values are nullable strings.
	 */
	private val nameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
			"name")

	/**
	 * Set by the first fromJson call that needs defaults and reused after that; it is volatile so
	 * a reference stored by one thread is visible to other threads.
	 */
	@Volatile
	private var constructorRef: Constructor<WebWaypointPartJson>? = null

	@Suppress("foldInitializerAndIfToElvis")
	public override fun fromJson(reader: JsonReader): WebWaypointPartJson {
		var derived: Boolean? = null
		var timeStamp: Date? = null
		var partType: Int? = null
		var latitude: Double? = null
		var longitude: Double? = null
		var coordinateSystem: Int? = null
		var createDate: Date? = null
		var elevation: Double? = null
		var name: String? = null
		var iconIndex: Int? = null
		var text: String? = null
		// Starts with every bit set, and bit n (n from 3 to 10) is cleared when option n is read;
		// bits 0 to 2 belong to the required fields and stay set.
		var mask0 = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				-1 -> {
					// Unknown keys are consumed and ignored, so extra fields do not make parsing
					// fail.
					reader.skipName()
					reader.skipValue()
				}
				0 -> {
					derived = derivedAdapter.fromJson(reader)
					// An explicit JSON null for a required field fails here, while a missing field
					// fails later with missingProperty.
					if (derived == null) {
						throw JsonDataExceptions.unexpectedNull("derived", "Derived", reader)
					}
				}
				1 -> {
					timeStamp = timeStampAdapter.fromJson(reader)
					if (timeStamp == null) {
						throw JsonDataExceptions.unexpectedNull("timeStamp", "TimeStamp", reader)
					}
				}
				2 -> {
					partType = partTypeAdapter.fromJson(reader)
					if (partType == null) {
						throw JsonDataExceptions.unexpectedNull("partType", "PartType", reader)
					}
				}
				3 -> {
					// A null value is kept and still clears the bit, so an explicit null replaces
					// the default instead of triggering it.
					latitude = doubleAdapter.fromJson(reader)
					mask0 = mask0 and 0x8.inv()
				}
				4 -> {
					longitude = doubleAdapter.fromJson(reader)
					mask0 = mask0 and 0x10.inv()
				}
				5 -> {
					coordinateSystem = coordinateSystemAdapter.fromJson(reader)
					mask0 = mask0 and 0x20.inv()
				}
				6 -> {
					createDate = createDateAdapter.fromJson(reader)
					mask0 = mask0 and 0x40.inv()
				}
				7 -> {
					elevation = doubleAdapter.fromJson(reader)
					mask0 = mask0 and 0x80.inv()
				}
				8 -> {
					name = nameAdapter.fromJson(reader)
					mask0 = mask0 and 0x100.inv()
				}
				9 -> {
					iconIndex = coordinateSystemAdapter.fromJson(reader)
					mask0 = mask0 and 0x200.inv()
				}
				10 -> {
					text = nameAdapter.fromJson(reader)
					mask0 = mask0 and 0x400.inv()
				}
			}
		}
		reader.endObject()
		// 0xfffff807 is the start value with bits 3 to 10 cleared, which means all eight optional
		// keys appeared; if only Latitude is missing, bit 3 stays set (0xfffff80f) and parsing
		// takes the reflective branch.
		if (mask0 == 0xfffff807.toInt()) {
			// All parameters with defaults are set, invoke the constructor directly
			return WebWaypointPartJson(
				derived = derived ?: throw JsonDataExceptions.missingProperty("derived", "Derived", reader),
				timeStamp = timeStamp ?: throw JsonDataExceptions.missingProperty("timeStamp", "TimeStamp", reader),
				partType = partType ?: throw JsonDataExceptions.missingProperty("partType", "PartType", reader),
				latitude = latitude,
				longitude = longitude,
				coordinateSystem = coordinateSystem,
				createDate = createDate,
				elevation = elevation,
				name = name,
				iconIndex = iconIndex,
				text = text
			)
		} else {
			// Reflectively invoke the synthetic defaults constructor
			@Suppress("UNCHECKED_CAST")
			val localConstructor: Constructor<WebWaypointPartJson> =
					this.constructorRef ?: WebWaypointPartJson::class.java.getDeclaredConstructor(
			    Boolean::class.javaPrimitiveType, Date::class.java, Int::class.javaPrimitiveType,
			    Double::class.javaObjectType, Double::class.javaObjectType, Int::class.javaObjectType,
			    Date::class.java, Double::class.javaObjectType, String::class.java,
			    Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
			    JsonDataExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
				this.constructorRef = it
			}
			// The trailing mask tells the defaults constructor which parameters take their
			// declared defaults (a set bit means use the default), and the null fills the marker
			// slot.
			return localConstructor.newInstance(
			    derived ?: throw JsonDataExceptions.missingProperty("derived", "Derived", reader),
			    timeStamp ?: throw JsonDataExceptions.missingProperty("timeStamp", "TimeStamp", reader),
			    partType ?: throw JsonDataExceptions.missingProperty("partType", "PartType", reader),
				latitude,
				longitude,
				coordinateSystem,
				createDate,
				elevation,
				name,
				iconIndex,
				text,
			    mask0,
			    null
			)
		}
	}

	public override fun toJson(writer: JsonWriter, value_: WebWaypointPartJson?) {
		// This adapter never writes a JSON null for the whole object, so a caller that may hold
		// null needs a nullSafe wrapper.
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		// Every key is written in the same order as options, whatever the values are, and a null
		// field is handed unchanged to its adapter.
		writer.beginObject()
		writer.name("Derived")
		derivedAdapter.toJson(writer, value_.derived)
		writer.name("TimeStamp")
		timeStampAdapter.toJson(writer, value_.timeStamp)
		writer.name("PartType")
		partTypeAdapter.toJson(writer, value_.partType)
		writer.name("Latitude")
		doubleAdapter.toJson(writer, value_.latitude)
		writer.name("Longitude")
		doubleAdapter.toJson(writer, value_.longitude)
		writer.name("SpatialRefSystem")
		coordinateSystemAdapter.toJson(writer, value_.coordinateSystem)
		writer.name("CreateDate")
		createDateAdapter.toJson(writer, value_.createDate)
		writer.name("Elevation")
		doubleAdapter.toJson(writer, value_.elevation)
		writer.name("Name")
		nameAdapter.toJson(writer, value_.name)
		writer.name("IconIndex")
		coordinateSystemAdapter.toJson(writer, value_.iconIndex)
		writer.name("Text")
		nameAdapter.toJson(writer, value_.text)
		writer.endObject()
	}
}
