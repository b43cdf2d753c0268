package injection.messages

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Base ViewHolder that keeps its view binding.
 */
abstract class BindingViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
