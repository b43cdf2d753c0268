package com.garmin.welnonix.app.baseviews.custom

import accessibility.isLargeFont
import accessibility.scaledSize
import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.garmin.welnonix.app.baseviews.views.StyledTextView
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import resources.DimenResources
import device.pairing.DrawableIds
import app.resources.LayoutIds
import app.resources.ViewIds
import settings2.SettingsRowLayout
import app.transform.device.CoroutineTransform
import app.util.TaggedLogger

/**
 * View that displays the row for a device feature setup. It shows the title for the feature, an icon, and the number of pending
 * setup actions; the count is hidden when nothing is pending and the whole row is hidden when the transform reports so.
 * Adaptive: resizes badge and icon for large font accessibility setting.
 *
 * @property logger TaggedLogger instance for logging information and errors.
 * @property rowContainerView A [ConstraintLayout] container for the row.
 * @property titleView A [StyledTextView] to display the feature title.
 * @property remainingCountView A [StyledTextView] to display the count of pending setup actions.
 * @property iconView An [ImageView] to display the setup icon.
 */
class FeatureSetupView(
    ctx: Context,
    attributeSet: AttributeSet? = null
) : SettingsRowLayout(ctx, attributeSet) {
    private val logger = TaggedLogger("FeatureSetupView")
    private val rowContainerView: ConstraintLayout
    private val titleView: StyledTextView
    private val remainingCountView: StyledTextView
    private val iconView: ImageView

    init {
        // Inflates into this view, so the findViewById calls below only work after this line.
        View.inflate(ctx, LayoutIds.feature_setup_view, this)
        rowContainerView = findViewById(ViewIds.row_container_view)
        titleView = findViewById(ViewIds.feature_setup_title)
        remainingCountView = findViewById(ViewIds.feature_setup_remaining_count)
        iconView = findViewById(ViewIds.label_icon)

        // With large font the badge is scaled by 2.0 and the icon by 1.5, both from the same
        // ICON_SIZE dimension.
        if (isLargeFont(context)) {
            // Double badge
            val badgeSize = scaledSize(context, resources.getDimensionPixelSize(DimenResources.ICON_SIZE).toFloat(), 2.0f).toInt()
            val badgeBackground = ContextCompat.getDrawable(context, DrawableIds.BADGE_BACKGROUND)
            // The background is wrapped in a one-layer LayerDrawable so setLayerSize can force
            // layer 0 into a badgeSize by badgeSize square, whatever the drawable's own size.
            remainingCountView.background = LayerDrawable(arrayOf(badgeBackground)).apply {
                setLayerSize(0, badgeSize, badgeSize)
            }
            val iconSize = scaledSize(context, resources.getDimensionPixelSize(DimenResources.ICON_SIZE).toFloat(), 1.5f).toInt()
            // This changes the layout params that the inflated layout already assigned, so they
            // must exist by this point.
            iconView.layoutParams.width = iconSize
            iconView.layoutParams.height = iconSize
        }
    }

    /**
     * Constructor to initialize the view with the [fragment], [settingsViewModel], [setupTransform], and [viewAttrs].
     *
     * @param fragment The fragment that hosts this view.
     * @param settingsViewModel The view model with view attributes of the fragment.
     * @param setupTransform The transform that provides the feature name and the number of pending setups.
     * @param viewAttrs The map of view attributes required for binding.
     */
    constructor(
        fragment: Fragment,
        settingsViewModel: SettingsViewModel,
        setupTransform: CoroutineTransform,
        viewAttrs: Map<String, Any>
    ) : this(
        fragment.requireContext()
    ) {
        titleView.text = setupTransform.getTextFromModel(settingsViewModel, viewAttrs)
        iconView.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.SETUP_ICON))
        remainingCountView.makeBold()

        // The observer is tied to the fragment's view lifecycle, so a fragment view must already
        // exist. Every attribute change rebinds the row and reloads the count and visibility.
        settingsViewModel.viewAttributes.observe(fragment.viewLifecycleOwner) {
            bind(settingsViewModel, viewAttrs)

            // The transform calls run on the main dispatcher, so the view changes below stay on
            // the UI thread.
            CoroutineScope(Dispatchers.Main).launch {
                val count = setupTransform.count()
                // A count of zero or below counts as complete and hides the badge.
                if (count <= 0) {
                    remainingCountView.visibility = View.GONE
                    logger.logInfo("Complete device feature setup")
                } else {
                    val count = setupTransform.count()
                    logger.logInfo("Feature Setup remaining Count: $count")
                    remainingCountView.text = count.toString()
                    remainingCountView.visibility = View.VISIBLE
                }

                // When the transform is active the whole row is hidden. Otherwise the row is made
                // visible again, so a later update can restore it.
                if (setupTransform.isActive()) {
                    rowContainerView.visibility = View.GONE
                    logger.logInfo("Hiding Feature Setup")
                } else {
                    rowContainerView.visibility = View.VISIBLE
                    logger.logInfo("Showing Feature Setup")
                }
            }
        }
    }
}
