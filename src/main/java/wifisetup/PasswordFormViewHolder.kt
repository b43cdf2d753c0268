/*
 * Holds a RecyclerView row for entering a password. The password field and the add and cancel
 * buttons are cached from the binding.
 */
package wifisetup

import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.binding.WifiPasswordItemBinding

class PasswordFormViewHolder(val binding: WifiPasswordItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val passwordBox: EditText = binding.passwordBox
    val addButton: Button = binding.addButton
    val cancelButton: Button = binding.cancelButton
}
