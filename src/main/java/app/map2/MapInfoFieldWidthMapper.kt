package app.map2

import android.content.res.Resources
import com.garmin.android.apps.explore.R
import rs.q_2
import rs.t_2
import rs.u_2
import ui.map.MapInfoFieldViewWidth

class MapInfoFieldWidthMapper(
    private val resources: Resources
) : u_2<Unit, MapInfoFieldViewWidth> {
    override fun a(upstream: q_2<Unit>): t_2<MapInfoFieldViewWidth> {
        return upstream.w0 {
            // Both integers are read again on each upstream emission rather than cached.
            val numColumns = resources.getInteger(R.integer.map_data_field_columns)
            val wideValue = resources.getInteger(R.integer.map_data_field_wide)
            // Wide applies only on an exact match; any other column count, higher or lower, gives
            // Thin.
            if (numColumns == wideValue) {
                MapInfoFieldViewWidth.Wide
            } else {
                MapInfoFieldViewWidth.Thin
            }
        }
    }
}
