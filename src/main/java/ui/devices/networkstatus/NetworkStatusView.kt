/*
 * A compound view that inflates the network status layout into itself and exposes its error label,
 * status title and progress bar for callers to fill in.
 */
package ui.devices.networkstatus

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ErrorStatusBinding
import com.garmin.android.apps.explore.R

class NetworkStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: ErrorStatusBinding = ErrorStatusBinding.bind(View.inflate(context, R.layout.fragment_network_status, this))


    val error: TextView get() = binding.errorLabel
    val status: TextView get() = binding.statusTitle
    val progress: ProgressBar get() = binding.progressBar

    init {
        // Animates changes to child views within this layout, such as views being shown or hidden.
        layoutTransition = LayoutTransition()
    }
}
