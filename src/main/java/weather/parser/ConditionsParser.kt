/*
 * Parses a single JSON object of current conditions into CurrentConditions for the parser's
 * location, stamped with elapsed realtime. parseConditions returns null for null, empty or
 * unparseable text. parseConditionsObject reads each field through the WeatherParser helpers,
 * where absent fields become null.
 */
package weather.parser

import android.location.Location
import android.os.SystemClock
import android.text.TextUtils
import app.weather.dto.CurrentConditions
import org.json.JSONException
import org.json.JSONObject
import org.slf4j.LoggerFactory

class ConditionsParser(
   private val jsonText: String?, location: Location
) : WeatherParser(location) {
   fun parseConditionsObject(json: JSONObject): CurrentConditions? {
      // Read once and passed both to the conditions and to parseWind, so the wind carries the same
      // epoch time.
      val epochSeconds = this.parseInt("epochSeconds", json)
      return CurrentConditions(
         SystemClock.elapsedRealtime(),
         getLocation(),
         epochSeconds,
         this.parseMeasurement("temperature", json),
         this.parseString("description", json),
         this.parseInt("icon", json),
         this.parseMeasurement("feelsLikeTemperature", json),
         this.parseMeasurement("dewPoint", json),
         this.parseMeasurement("windChill", json),
         this.parseDouble("relativeHumidity", json),
         this.parseWind(epochSeconds, json),
         this.parseString("locationName", json),
         this.parseMeasurement("realFeel", json),
         this.parseMeasurement("realFeelShade", json)
      )
   }

   fun parseConditions(): CurrentConditions? {
      if (jsonText != null && !TextUtils.isEmpty(jsonText)) {
         return try {
            val json = JSONObject(jsonText)
            parseConditionsObject(json)
         } catch (e: JSONException) {
            LoggerFactory.getLogger("WTHR#ConditionsParser").error(null, e)
            null
         }
      } else {
         return null
      }
   }
}
