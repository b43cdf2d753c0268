/*
 * Parses a JSON array of daily forecasts into DayForecast values for the parser's location.
 * parseDays walks the array in order and hands each object to parseDay. Null or empty text yields
 * an empty list. Any JSONException also yields an empty list, whether from a bad array, a
 * non-object element or a non-object high or low field.
 */
package weather.parser

import android.location.Location
import android.os.SystemClock
import android.text.TextUtils
import app.weather.dto.DayForecast
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.slf4j.LoggerFactory

internal class DailyForecastParser(private val jsonText: String?, location: Location) :
   WeatherParser(location) {
   fun parseDay(json: JSONObject): DayForecast {
      return DayForecast(
         SystemClock.elapsedRealtime(),
         this.getLocation(),
         this.parseInt("dayOfWeek", json),
         this.parseInt("icon", json),
         this.parseMeasurement("high", json),
         this.parseMeasurement("low", json),
         this.parseInt("precipProb", json),
         this.parseString("description", json),
         this.parseString("summary", json)
      )
   }

   fun parseDays(): List<DayForecast> {
      if (jsonText != null && !TextUtils.isEmpty(jsonText)) {
         return try {
            val array = JSONArray(jsonText)
            val days: MutableList<DayForecast> = ArrayList(array.length())
            for (i in 0 until array.length()) {
               val obj = array.getJSONObject(i)
               // Index i always equals the current size, so add(i, ...) appends and keeps the
               // array's order.
               days.add(i, parseDay(obj))
            }
            days
         } catch (e: JSONException) {
            LoggerFactory.getLogger("WTHR#DailyForecastParser").error(null, e)
            ArrayList<DayForecast>()
         }
      } else {
         return ArrayList<DayForecast>()
      }
   }
}
