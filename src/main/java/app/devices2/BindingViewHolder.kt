/*
 * Holds the root view of an empty-section binding as one RecyclerView item.
 */
package app.devices2

import androidx.recyclerview.widget.RecyclerView
import app.binding.DeviceInfoEmptySectionBinding

class BindingViewHolder(binding: DeviceInfoEmptySectionBinding) :
        RecyclerView.ViewHolder(binding.root)
