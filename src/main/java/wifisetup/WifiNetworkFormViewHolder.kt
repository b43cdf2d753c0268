/*
 * Holds the RecyclerView row for adding a network by hand. It caches the name field, security type
 * spinner, password layout, field and label, and the add and cancel buttons, all resolved once
 * from the binding.
 */
package wifisetup

import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import app.binding.ManuallyAddNetworkBinding

class WifiNetworkFormViewHolder(val binding: ManuallyAddNetworkBinding) : RecyclerView.ViewHolder(binding.root) {
    val networkNameBox: TextView = binding.networkNameEntry
    val securityTypeSpinner: Spinner = binding.securityType
    val passwordInputLayout: TextInputLayout = binding.passwordInputLayout
    val passwordBox: EditText = binding.passwordEntry
    val passwordLabel: TextView = binding.passwordLabel
    val addButton: Button = binding.wifiSetupAddButton
    val cancelButton: Button = binding.wifiSetupCancelButton
}
