/*
 * Holds a RecyclerView row whose text view is cached once from its binding.
 */
package wifisetup

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ListItemTextButtonBinding

class TextViewHolder(val binding: ListItemTextButtonBinding) : RecyclerView.ViewHolder(binding.root) {
    val text: TextView = binding.textView
}
