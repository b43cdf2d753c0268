/*
 * A settings row showing an empty state with an icon, a title, a description and an action button.
 * The context constructor inflates the layout into this row and binds the four child views. The
 * fragment constructor first delegates to it, then fills the views from `EmptyStateTransform` and
 * the view model using the row's attributes. Finally it registers a callback through
 * `viewAttributes.h` with the fragment's view lifecycle owner. That callback calls `updateView`
 * with the same model and attributes, so the order of binding, filling and registering matters.
 */
package settings.emptystate

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import app.util.TaggedLogger
import com.garmin.welnonix.app.baseviews.views.StyledButton
import com.garmin.welnonix.app.baseviews.views.StyledTextView
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.util.setButtonText
import com.garmin.welnonix.app.util.setRtsIcon
import com.garmin.welnonix.app.util.setTextOrHide
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import com.garmin.android.apps.explore.R
import settings2.SettingsRowLayout

internal class EmptyStateView : SettingsRowLayout {
    private val log = TaggedLogger("EmptyStateView")
    private val icon: AppCompatImageView
    private val title: StyledTextView
    private val description: StyledTextView
    private val action: StyledButton

    /**
     * Exposes the action button read-only while the backing field stays private.
     */
    val emptyStateAction: StyledButton
        get() = action

    constructor(ctx: Context) : super(ctx) {
        // Inflation must come before the `findViewById` calls, which would otherwise find nothing
        // to bind.
        View.inflate(ctx, R.layout.empty_state_view, this)
        icon = findViewById(R.id.empty_state_icon)
        title = findViewById(R.id.empty_state_title)
        description = findViewById(R.id.empty_state_description)
        action = findViewById(R.id.empty_state_action)
    }

    /**
     * `requireContext` throws if the fragment is detached, and `viewLifecycleOwner` throws before
     * the fragment's view exists. This constructor must therefore run while the fragment's view is
     * alive.
     */
    constructor(
        fragment: Fragment,
        transform: EmptyStateTransform,
        settingsViewModel: SettingsViewModel,
        viewAttrs: Map<String, Any>
    ) : this(fragment.requireContext()) {
        // Logs the row's type attribute, printing "null" when the attribute is missing.
        log.logInfo("initialization : ${viewAttrs[ViewKeys.TYPE.key]}")
        setRtsIcon(
            icon,
            transform.getPrimaryInfo(settingsViewModel, viewAttrs),
            WelnoNixInitializer.iconConfiguration()
        )
        title.setTextOrHide(transform.getTextFromModel(settingsViewModel, viewAttrs))
        description.setTextOrHide(transform.resolveDescription(settingsViewModel, viewAttrs))
        action.setButtonText(transform.resolveActionText(settingsViewModel, viewAttrs))
        // The callback reuses the `viewAttrs` captured at construction rather than anything passed
        // to it.
        settingsViewModel.viewAttributes.h(fragment.viewLifecycleOwner) {
            updateView(settingsViewModel, viewAttrs)
        }
    }
}
