/*
 * Builds one row of a multi-selection list and keeps it in step with the view model. The
 * fragment-based constructor sets the row icon once. It then observes the view model's attributes
 * for the lifetime of the fragment's view. Each emission reruns updateViews, which asks the
 * transform for the title, subtitle and selected state.
 */
package app.settings.multiselect

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.resources.LayoutIds
import app.resources.ViewIds
import app.util.TaggedLogger
import com.garmin.welnonix.app.baseviews.views.StyledTextView
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.util.setRtsIcon
import com.garmin.welnonix.app.util.setTextOrHide
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import settings2.SettingsRowLayout

class MultiSelectionItemView(ctx: Context, attributeSet: AttributeSet? = null) : SettingsRowLayout(ctx, attributeSet) {
    /**
     * Delegating to the primary constructor first means the layout is inflated and the child view
     * fields are bound before labelIcon is used here.
     */
    constructor(fragment: Fragment, transform: MultiSelectionTransform, settingsViewModel: SettingsViewModel, viewAttrs: Map<String, Any?>) : this(fragment.requireContext()) {
        labelIcon.setRtsIcon(transform.getPrimaryInfo(settingsViewModel, viewAttrs), WelnoNixInitializer.instance.scope)
        // Tying the observer to viewLifecycleOwner stops updates once the fragment's view is
        // destroyed.
        settingsViewModel.getViewAttributes().observe(fragment.viewLifecycleOwner) { updateViews(settingsViewModel, viewAttrs, transform, it) }
    }

    /**
     * This must stay above the findViewById properties: initializers run in source order, and
     * moving it down would look views up before the layout exists.
     */
    init {
        inflate(ctx, LayoutIds.multi_selection_item_view, this)
    }

    val rowContainer: ConstraintLayout = findViewById(ViewIds.row_container_view)
    private val titleView: StyledTextView = findViewById(ViewIds.selected_title_text_view)
    private val subtitleView: StyledTextView = findViewById(ViewIds.selected_subtitle_text_view)
    private val selectedOptionImage: ImageView = findViewById(ViewIds.selected_option_image_view)
    private val labelIcon: AppCompatImageView = findViewById(ViewIds.label_icon)

    private fun updateViews(
            settingsViewModel: SettingsViewModel,
            viewAttrs: Map<String, Any?>,
            transform: MultiSelectionTransform,
            it: Map<String, Any?>?
    ) {
        updateRow(settingsViewModel, viewAttrs)

        val titleString = transform.getTitle(settingsViewModel, viewAttrs)

        // A row with no resolved title is hidden rather than shown blank; the warning names its
        // row ID.
        if (titleString.isEmpty()) {
            logger.logWarning("Did not find the translation for Row ID: ${viewAttrs[ViewKeys.ROW_ID.key]}")
            rowContainer.visibility = View.GONE
        } else {
            rowContainer.visibility = View.VISIBLE
        }
        titleView.text = titleString

        subtitleView.setTextOrHide(transform.getSubtitle(settingsViewModel, viewAttrs))

        // The check image shows only while this row's index is among the selected indexes.
        selectedOptionImage.visibility =
                if (transform.isSelected(settingsViewModel, viewAttrs)) VISIBLE else GONE
    }

    companion object {
        private val logger = TaggedLogger("MultiSelectionItemView")
    }
}
