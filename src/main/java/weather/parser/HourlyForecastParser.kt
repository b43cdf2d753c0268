/*
 * Parses a JSON array of hourly forecasts into HourForecast values for the parser's location, each
 * stamped with elapsed realtime at parse time. parseHours passes each element in turn to
 * parseHour. Null or empty text, or any JSONException along the way, returns an empty list instead
 * of a partial one.
 */
package weather.parser

import android.location.Location
import android.os.SystemClock
import android.text.TextUtils
import app.weather.dto.HourForecast
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.slf4j.LoggerFactory

class HourlyForecastParser(private val jsonText: String?, location: Location) :
   WeatherParser(location) {
   fun parseHour(json: JSONObject): HourForecast {
      // Parsed once so the forecast and its wind share the same epoch seconds; if the field is
      // absent, both get null.
      val epochTime = parseInt("epochSeconds", json)
      return HourForecast(
         SystemClock.elapsedRealtime(),
         this.getLocation(),
         epochTime,
         this.parseString("description", json),
         this.parseInt("icon", json),
         this.parseMeasurement("temp", json),
         this.parseInt("precipProb", json),
         this.parseWind(epochTime, json),
         this.parseMeasurement("dewPoint", json),
         this.parseInt("airQuality", json),
         this.parseDouble("uvIndex", json),
         this.parseDouble("relativeHumidity", json),
      )
   }

   fun parseHours(): List<HourForecast> {
      if (jsonText != null && !TextUtils.isEmpty(jsonText)) {
         try {
            val arrData = JSONArray(jsonText)
            val hours: MutableList<HourForecast> = ArrayList(arrData.length())
            for (i in 0 until arrData.length()) {
                val tmp = arrData.getJSONObject(i);
                hours.add(i, parseHour(tmp));
            }

            return hours;
         } catch (e: JSONException) {
            LoggerFactory.getLogger("WTHR#HourlyForecastParser").error(null, e)
            return ArrayList();
         }
      } else {
         return ArrayList();
      }
   }
}
