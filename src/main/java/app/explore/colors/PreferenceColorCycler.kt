/*
 * Hands out line-color indices in turn and stores the next one in shared preferences, so the cycle
 * carries on across instances. The first call returns the default color's index.
 */
package app.explore.colors

import android.content.SharedPreferences
import app.library.sync.Countable
import com.garmin.explore.assets.LineColor

class PreferenceColorCycler(private val sharedPreferences: SharedPreferences) : Countable {

    // Returns the stored index and advances it, wrapping to 0 after the last color.
    override fun count(): Int {
        val index = sharedPreferences.getInt("color_index", defaultColorIndex)
        // For example, with five colors, index 4 wraps to 0.
        val next = if (index < lineColorCount - 1) index + 1 else 0
        val editor = sharedPreferences.edit()
        editor.putInt("color_index", next)
        editor.apply()
        return index
    }

    companion object {
        private val defaultColorIndex = LineColor.DEFAULT.rawIndex
        private val lineColorCount = LineColor.values().size
    }
}
