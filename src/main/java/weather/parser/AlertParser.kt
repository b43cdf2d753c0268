/*
 * Turns a JSON array of alert objects into WeatherAlert values tied to the parser's location.
 * parseAlerts builds the array and calls parseAlert for each element. parseAlert reads fields
 * through the WeatherParser helpers and stamps each alert with the elapsed-realtime clock at parse
 * time. Null, empty or malformed text gives an empty list instead of an exception.
 */
package weather.parser

import android.location.Location
import android.os.SystemClock
import android.text.TextUtils
import app.weather.dto.WeatherAlert
import com.garmin.net.weather.model.AlertSeverity
import com.garmin.net.weather.model.AlertType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.slf4j.LoggerFactory

class AlertParser(private val jsonText: String?, location: Location) : WeatherParser(location) {
   fun parseAlert(json: JSONObject): WeatherAlert {
      val monotonic = SystemClock.elapsedRealtime();
      val context = this.getLocation();
      val id = this.parseString("id", json);
      val description = this.parseString("description", json);
      // Epoch times are read as Int, so a missing or non-numeric field becomes null and a
      // fractional value is truncated.
      val epochIssuedTime = this.parseInt("epochIssuedTime", json);
      val epochExpireTime = this.parseInt("epochExpireTime", json);
      val source = this.parseString("source", json);
      val notes = this.parseString("text", json);
      val severity = this.parseSeverity(json);
      val type = this.parseType(json);
      return WeatherAlert(monotonic, context, id, description, epochIssuedTime, epochExpireTime, source, notes, severity, type);
   }

   fun parseAlerts(): List<WeatherAlert> {
      if (jsonText != null && !TextUtils.isEmpty(jsonText)) {
         return try {
            val array = JSONArray(jsonText);
            val alerts: MutableList<WeatherAlert> = ArrayList(array.length())
            for (i in 0 until array.length()) {
               // Any JSONException, including from an element that is not an object, discards the
               // whole batch: the catch returns an empty list, not the alerts parsed so far.
               val json = array.getJSONObject(i);
               alerts.add(i, parseAlert(json));
            }

            alerts
         } catch (e: JSONException) {
            LoggerFactory.getLogger("WTHR#AlertParser").error(null, e);
            ArrayList()
         }
      } else {
         return ArrayList();
      }
   }

   fun parseSeverity(json: JSONObject): AlertSeverity {
      return try {
         // A missing key falls back to "UNKNOWN". valueOf needs an exact match, including case, so
         // any other name throws and also maps to UNKNOWN.
         val severityName = json.optString("severity", "UNKNOWN");
         AlertSeverity.valueOf(severityName);
      } catch (e: IllegalArgumentException) {
         AlertSeverity.UNKNOWN;
      }
   }

   fun parseType(json: JSONObject): AlertType? {
      return try {
         // A missing key gives "", which can never name an enum constant, so the type comes back
         // null, as it does for any unmatched name.
         val typeName = json.optString("type", "");
         AlertType.valueOf(typeName);
      } catch (e: IllegalArgumentException) {
         null;
      }
   }
}
