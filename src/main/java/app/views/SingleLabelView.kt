/*
 * Builds a settings row with a title and three icons from an IconTransform, and keeps the row in
 * step with a SettingsViewModel. The init block inflates the layout, binds the child views and
 * enlarges the icons under large font. The fragment constructor then sets the icons once and
 * observes the model. Each emission re-reads the title, hides or shows the row, and refreshes the
 * icon descriptions.
 */
package app.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.garmin.android.apps.explore.R
import app.ui2.ActionLabelProvider
import app.util.TaggedLogger
import com.garmin.welnonix.app.baseviews.views.StyledTextView
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.util.setRtsIcon
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import settings2.SettingsRowLayout

/**
 * Custom view implementation of {@link SettingsRowLayout} showing a title together with a left icon,
 * a label icon and a right icon.
 * @property ctx {@link Context}
 */
class SingleLabelView(
    val ctx: Context,
    attrs: AttributeSet? = null
) : SettingsRowLayout(ctx, attrs) {
    /**
     * Delegating to the primary constructor runs the init block first, so the view fields are
     * already bound when this body uses them. Icon images are set only here; later model updates
     * change their descriptions but not their images.
     */
    constructor(
        fragment: Fragment,
        settingsViewModel: SettingsViewModel,
        transform: IconTransform,
        viewAttributes: Map<String, Any?>
    ) : this(fragment.requireContext()) {
        setRtsIcon(leftIconView, transform.getSecondaryInfo(settingsViewModel, viewAttributes), WelnoNixInitializer.scope)
        setRtsIcon(iconImageView, transform.getPrimaryInfo(settingsViewModel, viewAttributes), WelnoNixInitializer.scope)
        // A drawable from createDrawable takes priority. setImageDrawable returns Unit, so the
        // elvis branch runs only when createDrawable returns null, and then the tertiary info
        // supplies the right icon.
        transform.createDrawable(viewAttributes)?.let { rightIconView.setImageDrawable(it) }
            ?: setRtsIcon(rightIconView, transform.getTertiaryInfo(settingsViewModel, viewAttributes), WelnoNixInitializer.scope)

        // Observing with the fragment's viewLifecycleOwner requires the fragment's view to exist
        // when this constructor runs, and stops updates once that view is destroyed.
        settingsViewModel.viewAttributes.observe(fragment.viewLifecycleOwner) {
            val newText = transform.getTextFromModel(settingsViewModel, viewAttributes)
            // An empty text means no translation was found for the row, so the whole row is hidden
            // rather than shown blank; a later non-empty text makes it visible again.
            if (newText.isEmpty()) {
                LOG.logWarning("Did not find the translation for Row ID: ${viewAttributes[ViewKeys.ROW_ID.key]}")
                rowContainerView.visibility = GONE
            } else {
                rowContainerView.visibility = VISIBLE
            }
            // Descriptions are built from the same new text and are left untouched when the info
            // carries no icon.
            transform.getSecondaryInfo(settingsViewModel, viewAttributes).icon?.let {
                leftIconView.contentDescription = ActionLabelProvider.actionLabel(ctx, it, newText)
            }
            transform.getPrimaryInfo(settingsViewModel, viewAttributes).icon?.let {
                iconImageView.contentDescription = ActionLabelProvider.actionLabel(ctx, it, newText)
            }
            titleTextView.setText(newText)
            applyViewAttributes(settingsViewModel, viewAttributes, transform)
        }

    }

    private val rowContainerView: ConstraintLayout
    private val titleTextView: StyledTextView
    private val leftIconView: AppCompatImageView
    private val iconView: AppCompatImageView
    private val rightIconView: AppCompatImageView

    init {
        inflate(ctx, R.layout.single_label_view, this)
        rowContainerView = findViewById(R.id.row_container_view)
        titleTextView = findViewById(R.id.title_text_view)
        leftIconView = findViewById(R.id.left_icon)
        iconView = findViewById(R.id.label_icon)
        rightIconView = findViewById(R.id.right_icon)

        // All three icons get the same size: scaledSize with factor 1.5 applied to the default
        // icon dimension, truncated by toInt. Without large font, the sizes from the layout stay.
        if (ActionLabelProvider.isLargeFont(ctx)) {
            val defaultIconSize = ctx.resources.getDimensionPixelSize(R.dimen.default_icon_size).toFloat()
            val largeFontScaleFactor = 1.5f
            rightIconView.layoutParams.height =
                ActionLabelProvider.scaledSize(ctx, defaultIconSize, largeFontScaleFactor).toInt()
            rightIconView.layoutParams.width =
                ActionLabelProvider.scaledSize(ctx, defaultIconSize, largeFontScaleFactor).toInt()
            iconView.layoutParams.height =
                ActionLabelProvider.scaledSize(ctx, defaultIconSize, largeFontScaleFactor).toInt()
            iconView.layoutParams.width =
                ActionLabelProvider.scaledSize(ctx, defaultIconSize, largeFontScaleFactor).toInt()
            leftIconView.layoutParams.height =
                ActionLabelProvider.scaledSize(ctx, defaultIconSize, largeFontScaleFactor).toInt()
            leftIconView.layoutParams.width =
                ActionLabelProvider.scaledSize(ctx, defaultIconSize, largeFontScaleFactor).toInt()
        }
    }

    public override val iconImageView: AppCompatImageView
        get() = iconView

    public override val leftIconImageView: AppCompatImageView?
        get() = leftIconView

    companion object {
        private val LOG = TaggedLogger("SingleLabelView")
    }
}
