/*
 * RecyclerView holder whose whole item view is one TextView, kept public for binding.
 */
package app.presets

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TextViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
