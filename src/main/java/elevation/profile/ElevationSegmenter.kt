package elevation.profile

import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import chart.GradeData
import com.garmin.android.apps.explore.R
import com.github.mikephil.charting.data.Entry
import kotlin.math.min

/**
 * Groups elevation data points into ascent/descent segments for color-coded chart rendering.
 * Each segment is colored based on its steepness relative to the grade scale.
 */
object ElevationSegmenter {

    fun buildGradientSegments(
        xValues: List<Number>,
        elevations: List<Float>,
        distances: List<Float>,
        context: Context,
    ): List<Entry> {
        // Only the first length points of each list are used. Fewer than two points give an empty
        // result.
        val length = min(xValues.size, min(elevations.size, distances.size))
        val entries = mutableListOf<Entry>()
        var i = 1
        var prev = 0

        // Flat steps count as ascent. Elevations [10, 12, 15, 13, 11] at [0, 100, 200, 300, 400]
        // give run 0..2 with grade 5 / 200 = 0.025, then run 3..4 with grade -2 / 100 = -0.02.
        while (i < length) {
            // Advance to the end of the current ascending or descending run
            if (elevations[i] - elevations[i - 1] >= 0f) {
                while (i < length && elevations[i] - elevations[i - 1] >= 0f) {
                    i++
                }
            } else {
                while (i < length && elevations[i] - elevations[i - 1] < 0f) {
                    i++
                }
            }
            // Approximation of grade over the whole segment
            val len = (distances[i - 1] - distances[prev])
            // A zero length gives NaN or infinity, and only NaN is replaced by 0 below.
            val grade = (elevations[i - 1] - elevations[prev]) / len
            // This equals the rise times 100, so a score of 3500 means a rise of 35.
            val clim = len * grade * 100
            val color = getGradeColor(grade, len, clim, context)

            while (prev < i) {
                val x = xValues[prev].toFloat()
                val y = elevations[prev]
                val grade2 = if (grade.isNaN()) 0f else grade
                // entries.size always equals prev here, so this insert appends.
                entries.add(prev, Entry(x, y, GradeData(grade2 * 100, color)))

                prev++
            }

            prev = i
        }

        // Drop entries with duplicate coordinates; fewer than two entries yield an empty list
        val uniqueEntriesSemaphore = mutableSetOf<Pair<Float, Float>>()
        val uniqueEntries = mutableListOf<Entry>()

        // Iterate through each element in the original list
        for (entry in entries) {
            val entryPair = entry.x to entry.y
            if (uniqueEntriesSemaphore.add(entryPair)) {
                uniqueEntries.add(entry)
            }
        }

        return if (uniqueEntries.size > 1) {
            uniqueEntries
        } else {
            listOf()
        }
    }

    @ColorInt
    fun getGradeColor(grade: Float, length: Float, climbScore: Float, context: Context): Int =
        if (grade >= 0.03f && length >= 500f && climbScore >= 3500f) {
            when {
                grade <= 0.03f -> ContextCompat.getColor(context, R.color.elevation_green_color)
                grade <= 0.06f -> ContextCompat.getColor(context, R.color.elevation_yellow_color)
                grade <= 0.09f -> ContextCompat.getColor(context, R.color.elevation_orange_color)
                grade <= 0.12f -> ContextCompat.getColor(context, R.color.elevation_red_color)
                else -> ContextCompat.getColor(context, R.color.elevation_dark_red_color)
            }
        } else {
            ContextCompat.getColor(context, R.color.elevation_green_color)
        }

    /**
     * Five labels spaced 20 apart span 80.
     */
    fun getLabelSpan(labelCount: Int, minimumSpacing: Float): Float =
        minimumSpacing * (labelCount - 1)
}
