/*
 * A LinearLayout that inflates the sync status layout into itself and exposes its container,
 * title, body and skip button for SyncStatusObserver to update.
 */
package ui.devices.syncstatus

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.binding.DeviceSyncStatusBinding

class SyncStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * With attachToRoot true, the inflated views become this layout's children.
     */
    private val views =
        DeviceSyncStatusBinding.inflate(LayoutInflater.from(context), this, true)

    val layout: ViewGroup = views.statusLayout
    val title: TextView = views.titleTextView
    val body: TextView = views.bodyTextView
    val skip: Button = views.skipButton
}
