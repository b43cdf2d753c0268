/*
 * Moshi adapter that converts UnitId to and from a JSON string through parseUnitId and
 * unitIdToString.
 */
package httpclient

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import device.unit.UnitId
import device.unit.parseUnitId
import device.unit.unitIdToString
import com.squareup.moshi.JsonWriter

internal class UnitIdJsonAdapter : JsonAdapter<UnitId?>() {
    /**
     * A string that parseUnitId rejects with IllegalArgumentException becomes null rather than
     * aborting the parse.
     */
    override fun fromJson(reader: JsonReader?): UnitId? = try {
        UnitId.parseUnitId(reader?.nextString())
    } catch (e: IllegalArgumentException) {
        null
    }

    override fun toJson(writer: JsonWriter?, value: UnitId?) {
        writer?.value(value?.unitIdToString())
    }
}
