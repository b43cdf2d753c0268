/*
 * Shared JSON field readers for the weather parsers, bound to one Location that each result
 * carries. The scalar readers return null for a missing key, a JSON null or a value that can't be
 * coerced, and they never throw. parseMeasurement and parseWind build on them to read nested
 * objects, and parseSpeed post-processes the wind speed.
 */
package weather.parser

import android.location.Location
import android.os.SystemClock
import app.weather.dto.Wind
import org.json.JSONException
import org.json.JSONObject
import weather.model.WeatherValue

abstract class WeatherParser(private val context: Location) {
   fun parseDouble(key: String, json: JSONObject): Double? {
      // isNull is true both for an absent key and for a JSON null, so both give null. getDouble
      // accepts numeric strings, e.g. "3.5" gives 3.5, while "abc" throws and gives null.
      return if (!json.isNull(key)) {
              try {
                 json.getDouble(key)
              } catch (e: JSONException) {
                 null
              }

      } else {
         null
      }
   }

   /**
    * getInt coerces numbers and numeric strings and truncates, e.g. 7.9 gives 7.
    */
   fun parseInt(key: String, json: JSONObject): Int? {
      return if (!json.isNull(key)) {
              try {
                 json.getInt(key)
              } catch (e: JSONException) {
                 null
              }

      } else {
         null
      }
   }

   /**
    * getString also returns non-string values as text, e.g. the number 12 gives "12".
    */
   fun parseString(key: String, json: JSONObject): String? {
      return if (!json.isNull(key)) {
              try {
                 json.getString(key)
              } catch (e: JSONException) {
                 null
              }

      } else {
         null
      }
   }

   fun parseMeasurement(key: String, json: JSONObject): WeatherValue? {
      if (json.isNull(key)) {
         return null
      } else {
         // getJSONObject throws JSONException when the value is not an object; it is not caught
         // here, so it reaches the calling parser. A missing value or units inside the object
         // gives a WeatherValue with a null field.
         val nestedObj: JSONObject = json.getJSONObject(key);
         val value = this.parseDouble("value", nestedObj);
         val units = this.parseString("units", nestedObj);
         return WeatherValue(value, units);
      }
   }

   fun parseWind(epochSeconds: Int?, json: JSONObject): Wind? {
      if (!json.isNull("wind")) {
         val w = json.getJSONObject("wind");
         val time = SystemClock.elapsedRealtime();
         val speed = parseSpeed(w);
         val directionString = parseString("directionString", w);
         val direction = parseInt("direction", w);

         // The wind carries the caller's epochSeconds and its own elapsed-realtime reading.
         return Wind(time, this.context, epochSeconds, speed, directionString, direction);



      } else {
         return null;
      }
   }

   // Negative or out-of-range speeds are reported as zero.
   fun parseSpeed(json: JSONObject): WeatherValue? {
      val speed = this.parseMeasurement("speed", json);
      // A null measurement or a null value returns the measurement unchanged. NaN fails both
      // comparisons and passes through. For example, -3.0 or 70000.0 become 0.0 with the unit
      // kept, while 12.5 stays as it is.
      val s = speed?.value ?: return speed;
         if (!(s < 0.0) && !(s >= 65535.0)) {
            return speed;
         } else {
            return WeatherValue(0.0, speed?.unit);
         }

   }

   fun getLocation(): Location {
      return this.context
   }
}
