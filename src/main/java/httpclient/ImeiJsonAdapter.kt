package httpclient

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import device.unit.Imei
import device.unit.imeiToString
import device.unit.parseImei

/**
 * Reads and writes an Imei as its decimal string, the same way UnitIdJsonAdapter does for unit ids.
 */
internal class ImeiJsonAdapter : JsonAdapter<Imei?>() {
    override fun fromJson(reader: JsonReader?): Imei? = Imei.parseImei(reader?.nextString())

    override fun toJson(writer: JsonWriter?, value: Imei?) {
        writer?.value(value?.imeiToString())
    }
}
