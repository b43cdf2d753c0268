/*
 * Base row for settings screens that sets its visibility, opacity and enabled state. These come
 * from the view model's view state, or from a transform's view id when that id is a valid
 * visibility.
 */
package settings2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.garmin.proto.generated.GDIWelnoNixProto
import com.garmin.welnonix.app.transforms.base.Transform
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

abstract class SettingsRowLayout(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    fun applyViewState(viewModel: SettingsViewModel, viewAttributes: Map<String, Any>) {
        // The view state arrives as a name string and is compared with the enum names. Any
        // unmatched value shows the row fully enabled.
        when (viewModel.getViewState(viewAttributes)) {
            GDIWelnoNixProto.RowValue.ViewState.HIDDEN.name -> {
                visibility = View.GONE
                // Hiding resets alpha but leaves isEnabled as it was.
                alpha = 1f
            }
            GDIWelnoNixProto.RowValue.ViewState.DISABLED.name -> {
                visibility = View.VISIBLE
                alpha = 0.5f
                isEnabled = false
            }
            else -> {
                visibility = View.VISIBLE
                alpha = 1f
                isEnabled = true
            }
        }
    }

    fun setViewSurfacing(
        viewModel: SettingsViewModel,
        viewAttributes: Map<String, Any>,
        transform: Transform? = null
    ) {
        val viewId = transform?.getViewId(viewAttributes)?.toInt()
        // For example, an id of 8 (View.GONE) hides the row directly without touching alpha or
        // enabled. Any other id, or no transform, falls back to the view state.
        if (viewId != null && viewId in arrayOf(View.VISIBLE, View.INVISIBLE, View.GONE)) {
            visibility = viewId
            return
        } else {
            applyViewState(viewModel, viewAttributes)
        }
    }
}
