/*
 * Keeps one map layer row's views, read once from its view binding, so a RecyclerView adapter can
 * set the name, radio button and magnet icon directly.
 */
package mapLayers

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView
import app.binding.MapTypeCourseCreatorBinding

internal class MapLayerViewHolder(
    binding: MapTypeCourseCreatorBinding
) : RecyclerView.ViewHolder(binding.root) {

    val root: View = binding.root
    val layerName: TextView = binding.layerName
    val checkBox: AppCompatRadioButton = binding.checkBox
    val magnetIcon: AppCompatImageView = binding.magnetIcon
}
