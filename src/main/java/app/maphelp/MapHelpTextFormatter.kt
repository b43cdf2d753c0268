/*
 * Turns a MapTypeInfo into the texts of the map help screens: title resource ids, an image key
 * string, and a description with formatted map scales. Each lookup is a when over the six
 * MapTypeInfo values with no else branch, so a new value needs a branch in every one of them. The
 * String variants resolve the ids through the injected Resources.
 */
package app.maphelp

import android.content.res.Resources
import androidx.annotation.StringRes
import com.garmin.android.apps.explore.R
import java.text.NumberFormat
import ui.map.help.MapTypeInfo

class MapHelpTextFormatter(private val resources: Resources) {

  @StringRes
  fun getHeaderRes(mapTypeInfo: MapTypeInfo): Int {
    return when (mapTypeInfo) {
      MapTypeInfo.TOPO -> R.string.map_help_topo_button_title
      MapTypeInfo.DAE -> R.string.map_help_dae_button_title
      MapTypeInfo.OSM_TOPO_ACTIVE -> R.string.map_help_topo_active_button_title
      MapTypeInfo.SATELLITE -> R.string.map_help_satellite_button_title
      MapTypeInfo.USGS_QUAD -> R.string.map_help_usgs_quad_button_title
      MapTypeInfo.SATELLITE_WITH_TOPO_ACTIVE -> R.string.map_help_satellite_with_topo_active_maps_button_title
    }
  }

  fun getHeader(mapTypeInfo: MapTypeInfo): String {
    return resources.getString(getHeaderRes(mapTypeInfo))
  }

  @StringRes
  private fun getImageKeyRes(mapTypeInfo: MapTypeInfo): Int {
    return when (mapTypeInfo) {
      MapTypeInfo.TOPO -> R.string.map_help_topo_image_key
      MapTypeInfo.DAE -> R.string.map_help_dae_image_key
      MapTypeInfo.OSM_TOPO_ACTIVE -> R.string.map_help_osm_image_key
      MapTypeInfo.SATELLITE -> R.string.map_help_color_aerial_image_key
      MapTypeInfo.USGS_QUAD -> R.string.map_help_usgs_quad_image_key
      MapTypeInfo.SATELLITE_WITH_TOPO_ACTIVE -> R.string.map_help_hybrid_maps_image_key
    }
  }

  fun getImageKey(mapTypeInfo: MapTypeInfo): String {
    return resources.getString(getImageKeyRes(mapTypeInfo))
  }

  /**
   * A new NumberFormat is taken on each call, so the digit grouping follows the default locale at
   * the time of the call.
   */
  fun getDescription(mapTypeInfo: MapTypeInfo): String {
    val numberFormat = NumberFormat.getIntegerInstance()

    return when (mapTypeInfo) {
      MapTypeInfo.TOPO -> {
        // TOPO and USGS_QUAD share one description template and differ only in the scale resource
        // they fill in.
        val scale = formatScaleRatio(numberFormat, R.integer.map_help_topo_scale)
        resources.getString(R.string.map_help_topo_description_update, scale)
      }
      MapTypeInfo.DAE -> {
        val scale = formatScaleRatio(numberFormat, R.integer.map_help_dae_scale)
        resources.getString(R.string.map_help_dae_description, scale)
      }
      MapTypeInfo.OSM_TOPO_ACTIVE -> {
        // The highest-detail scale fills the first placeholder and the lowest-detail scale the
        // second; both come after the Topo Active text and a newline.
        val minScale = formatScaleRatio(numberFormat, R.integer.map_help_osm_scale_highest_detail)
        val maxScale = formatScaleRatio(numberFormat, R.integer.map_help_osm_scale_lowest_detail)

        "${resources.getString(R.string.map_help_topo_active_description)}\n" +
            resources.getString(R.string.map_help_osm_description, minScale, maxScale)
      }
      MapTypeInfo.SATELLITE -> {
        resources.getString(R.string.map_help_satellite_description)
      }
      MapTypeInfo.USGS_QUAD -> {
        val scale = formatScaleRatio(numberFormat, R.integer.map_help_usgs_quad_scale)
        resources.getString(R.string.map_help_topo_description_update, scale)
      }
      MapTypeInfo.SATELLITE_WITH_TOPO_ACTIVE -> {
        resources.getString(R.string.map_help_satellite_with_topo_active_maps_description)
      }
    }
  }

  @StringRes
  fun getTmButtonTitleRes(mapTypeInfo: MapTypeInfo): Int {
    // Only TOPO has its own title here; every other type reuses its header title.
    return when (mapTypeInfo) {
      MapTypeInfo.TOPO -> R.string.map_help_topo_tm_button_title
      else -> getHeaderRes(mapTypeInfo)
    }
  }

  private fun formatScaleRatio(numberFormat: NumberFormat, scaleDenominator: Int): String {
    // The parameter is an integer resource id, not the scale itself. A resolved value of 24000 is
    // grouped by the format, for example to "24,000" in an English locale, before it goes into the
    // ratio string.
    val scale = resources.getInteger(scaleDenominator)
    return resources.getString(R.string.map_help_scale_ratio, numberFormat.format(scale))
  }
}
