/*
 * Blank spacer row with no bound data, created for spacer list items.
 */
package mapLayers

import androidx.recyclerview.widget.RecyclerView
import app.binding.MapLayerSpaceBinding

class FooterViewHolder(
        binding : MapLayerSpaceBinding
) : RecyclerView.ViewHolder(binding.root)
