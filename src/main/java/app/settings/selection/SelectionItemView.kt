/*
 * Row view for one selection option. It inflates its layout, enlarges its icons when large fonts
 * are on, and shows the transform's title, subtitle and selected mark. The fragment constructor
 * sets the leading icon once from the transform's primary info. It then rebinds the row each time
 * the view model's attribute LiveData emits. The transform and the view model decide all text and
 * the selected state, and this view only maps them to text and visibility.
 */
package app.settings.selection

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.display.isLargeFont
import app.display.scaledSize
import app.util.TaggedLogger
import com.garmin.welnonix.app.baseviews.views.StyledTextView
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import resources.DimenResources
import app.resources.LayoutIds
import app.resources.ViewIds
import com.garmin.realtimesettings.app.util.setRtsIcon
import com.garmin.realtimesettings.app.util.setTextOrHide
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import settings2.SettingsRowLayout

class SelectionItemView @JvmOverloads constructor(
        ctx: Context, attributeSet: AttributeSet? = null
) : SettingsRowLayout(ctx, attributeSet) {

    companion object {
        private val LOGGER = TaggedLogger("SelectionItemView")
    }

    /**
     * Kotlin runs initialisers in the order they are declared, so this inflation happens before
     * the findViewById properties below. If it were moved after them, those lookups would run
     * before the child views exist.
     */
    init {
        View.inflate(ctx, LayoutIds.selection_item_view, this)
    }

    /**
     * Delegating to the primary constructor first runs the inflation, the view lookups and the
     * large-font sizing, so rtsIcon is ready when this body sets its icon.
     */
    constructor(
            fragment: Fragment,
            transform: SelectionTransform,
            settingsViewModel: SettingsViewModel,
            viewAttrs: Map<String, Any>
    ) : this(fragment.requireContext()) {

        rtsIcon.setRtsIcon(
                transform.getPrimaryInfo(settingsViewModel, viewAttrs),
                WelnoNixInitializer.getIconTint()
        )
        // The observer is tied to viewLifecycleOwner, so it is removed when the fragment's view is
        // destroyed. While it is active, each emission rebinds this row.
        settingsViewModel.getViewAttributes()
                .observe(fragment.viewLifecycleOwner, Observer<Map<String, Any>> {
                    bindData(settingsViewModel, viewAttrs, transform, it)
                })
    }

    private val rowContainer = findViewById<ConstraintLayout>(ViewIds.row_container_view)
    private val rowItemTitle = findViewById<StyledTextView>(ViewIds.selected_title_text_view)
    private val rowItemSubTitle = findViewById<StyledTextView>(ViewIds.selected_subtitle_text_view)
    private val optionImageView = findViewById<ImageView>(ViewIds.selected_option_image_view)
    private val rtsIcon = findViewById<AppCompatImageView>(ViewIds.label_icon)

    init {

        // With large fonts, both icons get the size that scaledSize returns for the default icon
        // height, and width and height are set to the same value. Otherwise the sizes from the
        // inflated layout stay as they are.
        if (isLargeFont(ctx)) {
            val fourOhFour = DimenResources.default_icon_height
            val defaultIconHeight = ctx.resources.getDimensionPixelSize(fourOhFour).toFloat()
            optionImageView.layoutParams.height =
                    scaledSize(ctx, defaultIconHeight, 1.5f).toInt()
            optionImageView.layoutParams.width =
                    scaledSize(ctx, defaultIconHeight, 1.5f).toInt()

            rtsIcon.layoutParams.height = scaledSize(ctx, defaultIconHeight, 1.5f).toInt()
            rtsIcon.layoutParams.width = scaledSize(ctx, defaultIconHeight, 1.5f).toInt()
        }


    }

    private fun bindData(
            settingsViewModel: SettingsViewModel,
            viewAttributeMap: Map<String, Any>,
            selectionTransform: SelectionTransform,
            map: Map<String, Any>
    ) {
        // bindRow runs on every emission, including ones where the title turns out empty and the
        // row is then hidden.
        bindRow(settingsViewModel, viewAttributeMap)
        val title = selectionTransform.getTitle(settingsViewModel, viewAttributeMap)
        // An empty title hides the whole row. A non-empty title sets the container back to VISIBLE.
        if (title.isEmpty()) {
            LOGGER.log("Did not find the translation for Row ID: ${viewAttributeMap[ViewKeys.ROW_ID.key]}")
            rowContainer.visibility = View.GONE
        } else {
            rowContainer.visibility = View.VISIBLE
        }
        rowItemTitle.text = title
        val subTitle = selectionTransform.getSubtitle(settingsViewModel, viewAttributeMap)
        rowItemSubTitle.setTextOrHide(subTitle)
        // The mark shows only when the view model's isIndexSelected is true for this row's
        // attributes. GONE, not INVISIBLE, so a hidden mark takes no layout space.
        if (selectionTransform.isOptionImageVisible(
                        settingsViewModel,
                        viewAttributeMap
                )
        ) {
            optionImageView.visibility = View.VISIBLE
        } else {
            optionImageView.visibility = View.GONE

        }
    }
}
