/*
 * Gson-based helpers that turn JSON text into lists of maps, maps or a JsonObject, and turn maps
 * back into JSON text. The two map parsers share the Gson from createGson, which keeps nulls and
 * adds the GSONDeserializer factory; toJson and parseJsonObject use builders without that factory.
 */
package app.util

import com.garmin.welnonix.app.util.GSONDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import org.json.JSONArray

/** utils for JSON */
class JsonUtil {

    companion object {

        /** Builds the Gson used for parsing */
        fun createGson(): Gson {
            return GsonBuilder().registerTypeAdapterFactory(GSONDeserializer.factory())
                .serializeNulls().create()
        }

        /**
         * The array is turned into text and parsed again. Only IllegalStateException is caught,
         * and it yields an empty list; other exceptions reach the caller.
         */
        fun parseJsonArray(json: JSONArray): List<HashMap<String, Any>> {
            try {
                val gson = createGson()
                val listOfMapType = object : TypeToken<List<HashMap<String, Any>>>() {}.type
                return gson.fromJson(json.toString(), listOfMapType)
            } catch (e: IllegalStateException) {
                logger.logWarning("Could not parse the JSON $json")
                return listOf()
            }
        }

        fun toJson(map: Map<String, Any?>): String {
            return GsonBuilder().serializeNulls().create().toJson(map)
        }

        /**
         * Any input is parsed from its toString(), and an IllegalStateException yields an empty
         * map.
         */
        fun parseJsonMap(json: Any): HashMap<String, Any?> {
            return try {
                val gson = createGson()
                val mapType = object : TypeToken<HashMap<String, Any>>() {}.type
                gson.fromJson(json.toString(), mapType)
            } catch (e: IllegalStateException) {
                logger.logWarning("Could not parse the JSON $json")
                HashMap()
            }
        }

        fun parseJsonObject(jsonString: String): JsonObject {
            val gson = Gson()
            return gson.fromJson(jsonString, JsonObject::class.java)
        }

        private val logger = TaggedLogger("JSONUtil")
    }
}
