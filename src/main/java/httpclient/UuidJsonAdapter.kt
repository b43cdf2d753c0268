/*
 * Moshi adapter that maps UUIDs to and from their standard string form.
 */
package httpclient

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.util.UUID

class UuidJsonAdapter : JsonAdapter<UUID>() {

    /**
     * A string that UUID.fromString cannot parse yields null instead of throwing.
     */
    override fun fromJson(reader: JsonReader?): UUID? = reader?.nextString()?.let {
        try {
            UUID.fromString(it)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    override fun toJson(writer: JsonWriter?, uuid: UUID?) {
        writer?.value(uuid?.toString())
    }
}
