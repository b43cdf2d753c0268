/*
 * Turns each upstream Unit emission into a data field width. The result is Wide when the
 * configured column count equals the wide value and Thin otherwise.
 */
package app.map2

import android.content.res.Resources
import com.garmin.android.apps.explore.R
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import ui.map.MapInfoFieldViewWidth

class MapInfoFieldWidthMapper(
    private val resources: Resources
) : ObservableTransformer<Unit, MapInfoFieldViewWidth> {
    override fun apply(upstream: Observable<Unit>): ObservableSource<MapInfoFieldViewWidth> {
        return upstream.map {
            // Both integers are read on every emission; for example, columns 3 and wide 3 give
            // Wide, while 2 and 3 give Thin.
            val numColumns = resources.getInteger(R.integer.map_data_field_columns)
            val wideValue = resources.getInteger(R.integer.map_data_field_wide)
            if (numColumns == wideValue) {
                MapInfoFieldViewWidth.Wide
            } else {
                MapInfoFieldViewWidth.Thin
            }
        }
    }
}
