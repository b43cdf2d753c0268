package a00

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of the region list: every row, header or region, shows its text in one TextView.
 */
abstract class HandshakeProbeCallback(itemView: View, val textView: TextView) :
    RecyclerView.ViewHolder(itemView)
