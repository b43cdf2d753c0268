package app.settings.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.util.TaggedLogger
import com.garmin.welnonix.app.baseviews.views.StyledTextView
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.transforms.base.Transform
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import java.util.Locale
import settings2.SettingsRowLayout
import app.resources.LayoutIds
import app.resources.ViewIds

/**
 * View displaying a section header. Unlike [InformationView], this header is
 * non-interactive and contains no additional content views (e.g. button or click handlers).
 */
class HeaderView(
    ctx: Context,
    attributeSet: AttributeSet? = null,
) : SettingsRowLayout(ctx, attributeSet) {
    private val rowContainerView: ConstraintLayout
    private val headerTextView: StyledTextView

    init {
        // The layout must be inflated into this row before the findViewById lookups below, or they
        // find nothing.
        inflate(ctx, LayoutIds.header_view, this)

        rowContainerView = findViewById<ConstraintLayout>(ViewIds.row_container_view)!!
        headerTextView = findViewById<StyledTextView>(ViewIds.header_text_view)!!
    }

    /**
     * requireContext() throws if the fragment is not attached. The observer is tied to the
     * fragment's view lifecycle, so it stops when that view is destroyed.
     */
    constructor(fragment: Fragment, settingsViewModel: SettingsViewModel, transform: Transform?, viewAttrs: Map<String, Any>) : this (fragment.requireContext()) {
        settingsViewModel.getViewAttributesOf().observe(fragment.viewLifecycleOwner) { viewState ->
            updateHeaderText(transform, settingsViewModel, viewAttrs, this, viewState)
        }
    }

    companion object {
        private val logger = TaggedLogger("HeaderView")

        /**
         * Kept in the companion, so the target view is passed in explicitly rather than captured.
         */
        private fun updateHeaderText(
            transform: Transform?,
            settingsViewModel: SettingsViewModel,
            viewAttrs: Map<String, Any>,
            headerView: HeaderView,
            viewState: Map<String, Any>?,
        ) {
            // A null transform or null text falls back to "", which hides the row below.
            val localeFromContext = transform?.getTextFromModel(settingsViewModel, viewAttrs) ?: ""
            val headerTextView = headerView.headerTextView
            var localizedText = localeFromContext.uppercase(Locale.getDefault())
            // Empty text hides the whole row container, but the empty text and row state are still
            // applied.
            if (localizedText.isEmpty()) {
                logger.logWarning("Did not find the translation for Row ID: ${viewAttrs[ViewKeys.ROW_ID.key]}")
                headerView.rowContainerView.visibility = View.GONE
            } else {
                headerView.rowContainerView.visibility = View.VISIBLE
            }
            headerTextView.text = localizedText
            // Runs on every viewAttributes emission, after the header text is set.
            headerView.applyViewState(settingsViewModel, viewAttrs)
        }
    }
}
