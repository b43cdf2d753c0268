/*
 * Separator row with no bound data, created for divider list items.
 */
package mapLayers

import androidx.recyclerview.widget.RecyclerView
import app.binding.MapLayerSeparatorBinding

class DividerViewHolder(
        binding : MapLayerSeparatorBinding
) : RecyclerView.ViewHolder(binding.root)
