/*
 * Wraps a list row whose only exposed view is the image button from its binding.
 */
package app.devices2

import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.binding.ButtonWithImageItemBinding

/** Button item in a list */
class ButtonViewHolder2(val binding: ButtonWithImageItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val button: Button = binding.imageButton
}
