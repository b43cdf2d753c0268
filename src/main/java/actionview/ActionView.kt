/*
 * A settings row that inflates the action_view layout into itself and binds its container, title
 * and subtitle views. The dynamic constructor chains to the inflating one and then observes the
 * view model's attributes through the fragment's view lifecycle. Each emission reruns
 * updateContent, which sets the title and subtitle and shows or hides the whole row.
 */
package actionview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.util.TaggedLogger
import com.garmin.welnonix.app.baseviews.views.StyledTextView
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.util.setTextOrHide
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import settings2.SettingsRowLayout
import com.garmin.android.apps.explore.R

/*
Action View UI
*/
class ActionView: SettingsRowLayout {

    /* Row items in the Action view */
    private val rowContainer: ConstraintLayout
    private val titleView: StyledTextView
    private val subtitleView: StyledTextView

    /* when view inflated from Layout */
    constructor(ctx: Context, set: AttributeSet? = null): super(ctx, set) {
        // Inflation must come first, because the lookups below search this view's children, and
        // the !! makes a missing id throw during construction.
        View.inflate(ctx, R.layout.action_view, this)
        rowContainer = findViewById<ConstraintLayout>(R.id.row_container_view)!!
        titleView = findViewById<StyledTextView>(R.id.title_text_view)!!
        subtitleView = findViewById<StyledTextView>(R.id.subtitle_text_view)!!
    }

    /* when ActionView is created dynamically */
    constructor(fragment: Fragment, settingsViewModel: SettingsViewModel, actionViewTransform: ActionViewTransform, viewAttributes: Map<String, Any>): this(fragment.requireContext()) {
        // viewLifecycleOwner throws if the fragment has no view yet. The observer is removed when
        // that view is destroyed, so updates stop with it.
        settingsViewModel.getViewAttributesOf().observe(fragment.viewLifecycleOwner) {
            updateContent(settingsViewModel, viewAttributes, actionViewTransform, it)
        }
    }

    private fun updateContent(
        settingsViewModel: SettingsViewModel,
        viewAttributes: Map<String, Any>,
        actionViewTransform: ActionViewTransform,
        data: Map<String, Any>?
    ) {
        setViewSurfacing(settingsViewModel, viewAttributes)

        // An empty title hides the entire row. The text is still assigned and the subtitle still
        // updated, so a later non-empty title simply makes the row visible again.
        titleView.text = actionViewTransform.getTextFromModel(settingsViewModel, viewAttributes).also {
            if (it.isEmpty()) {
                logger.logWarning("Did not find the translation for Row ID: ${viewAttributes[ViewKeys.ROW_ID.key]}")
                rowContainer.visibility = View.GONE
            } else {
                rowContainer.visibility = View.VISIBLE
            }
        }

        // The subtitle comes from ActionViewTransform.resolveDisplayValue, which yields an empty
        // string when no bundle or text is found.
        subtitleView.setTextOrHide(actionViewTransform.resolveDisplayValue(settingsViewModel, viewAttributes))
    }

    companion object {
        private val logger = TaggedLogger("ActionView")
    }
}
