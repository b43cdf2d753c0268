/*
 * Serializes a nullable map to JSON with one shared Gson instance. A null map gives an empty
 * string.
 */
package app.json

import analytics4.AnalyticsSink
import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal class JsonUtils : AnalyticsSink {

    companion object {

        private val gson: Gson = GsonBuilder().c().create()

        fun Map<String, Any?>?.toJson(): String {
            return this?.let { gson.toJson(it) } ?: ""
        }
    }
}
