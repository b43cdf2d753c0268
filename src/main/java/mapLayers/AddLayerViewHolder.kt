/*
 * Header row for the layer list; the adapter wires its cancelButton view to emit the add-layer
 * click event.
 */
package mapLayers

import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import app.binding.CourseCreatorHeaderBinding

class AddLayerViewHolder(binding: CourseCreatorHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
    val addButton: AppCompatImageButton = binding.cancelButton
}
