package app.settings.row

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import com.garmin.welnonix.app.transforms.base.Transform
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import settings2.SettingsRowLayout
import app.resources.LayoutIds
import app.resources.ViewIds

/**
 * This is the View representation for a row of the Settings Screen.
 */
class SettingsRowView(
    ctx: Context,
    attrs: AttributeSet? = null,
) : SettingsRowLayout(ctx, attrs) {

    val rowContainer: ConstraintLayout
    val spacerView: View

    init {
        // Inflate first, because both lookups below search the inflated layout; the vals are
        // assigned here, so they are set before any constructor body runs.
        inflate(ctx, LayoutIds.SETTINGS_ROW_LAYOUT_ID, this)
        rowContainer = findViewById<ConstraintLayout>(ViewIds.row_container_view)!!
        spacerView = findViewById<View>(ViewIds.spacer_view)!!
    }

    /**
     * The fragment must be attached for requireContext(), and its view must exist, because the
     * observer is bound to viewLifecycleOwner.
     */
    constructor(
        fragment: Fragment,
        settingsViewModel: SettingsViewModel,
        viewAttrs: Map<String, Any>,
        transform: Transform?,
    ) : this(fragment.requireContext()) {
        val space = settingsViewModel.getSpacerHeight(viewAttrs, context)
        // Apply the spacer dimension computed from the view attributes to the row's constraints.
        val containerConstraintSet = ConstraintSet()
        containerConstraintSet.clone(rowContainer)
        containerConstraintSet.constrainHeight(ViewIds.spacer_view, space)
        containerConstraintSet.applyTo(rowContainer)

        // Re-apply the view attributes whenever the observed attributes change.
        settingsViewModel.getViewAttributesOf().observe(fragment.viewLifecycleOwner) {
            // The emitted value is ignored; the viewAttrs map captured at construction is
            // re-applied on every change.
            setViewSurfacing(settingsViewModel, viewAttrs, transform)
        }
    }
}
