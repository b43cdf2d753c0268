/*
 * Provides a list-row view that inflates an icon, a title and three stat groups (average speed,
 * distance, duration) and reaches them through an ActivityStatsBinding. Styled XML attributes set
 * the first icon, tint, title and title colour. An icon is shown in one of two ways: setIconImage
 * tints a plain resource, and setIconDrawable resolves the drawable under a theme picked from a
 * LineColor. setDogItemSymbol and setListItemSymbol choose between the two by whether the item's
 * colour is in LineColorSupport's list for the current resources. Clickable, focusable and
 * click-listener calls are sent to the inner contentLayout instead of this view.
 */
package ui.collection

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.asset.AssetSummaryModel
import app.binding.ActivityStatsBinding
import app.settings3.ActivityAssetMapper
import support.LineColorSupport
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import com.garmin.explore.assets.LineColor
import com.garmin.explore.assets.Symbol
import display.assets.LineColorResources
import display.assets.SymbolHelper
import library.assetIconResource
import ui.collection.collectionitems.CollectionItemModel
import ui.collection.collectionitems.ItemType

class ExploreListIconButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in init before any property setter runs, since every setter below writes through
     * it.
     */
    val views: ActivityStatsBinding

    var titleText: CharSequence = ""
        set(value) {
            field = value
            views.title.text = value
        }

    var titleColor: Int = Color.BLACK
        set(value) {
            field = value
            views.title.setTextColor(value)
        }

    /**
     * Shows or hides all three stat groups together, while setStatsText sets each one by its own
     * nullness, so whichever is called last decides what is visible.
     */
    var showStats = false
        set(value) {
            field = value

            views.averageSpeedGroup.visibility =
                if (value) View.VISIBLE else View.GONE
            views.durationGroup.visibility = if (value) View.VISIBLE else View.GONE
            views.distanceGroup.visibility = if (value) View.VISIBLE else View.GONE
        }

    init {
        // Inflating into this view must come before bind(this), because binding looks up the
        // inflated children.
        inflate(context, R.layout.explore_list_icon_button, this)

        views = ActivityStatsBinding.bind(this)

        // Defaults in case they're missing from attrs
        val defaultPrimaryTextColor = androidx.core.content.ContextCompat.getColor(context, R.color.text_color_primary)
        val defaultGrayIconTintColor = androidx.core.content.ContextCompat.getColor(context, R.color.inactive_icon_tint)
        // Styleable indices used here: 0 is icon tint, 1 is icon resource, 2 is title colour and 3
        // is title text; the array is recycled once all four are read.
        val attrSetArray = context.obtainStyledAttributes(attrs, R.styleable.ExploreListIconButton)
        setIconImage(
            attrSetArray.getResourceId(1, R.drawable.ic_em_waypoint_flag),
            attrSetArray.getColor(0, defaultGrayIconTintColor)
        )
        // Assigning through the property setters pushes the values into the bound views.
        titleText = attrSetArray.getText(3) ?: ""
        titleColor = attrSetArray.getColor(2, defaultPrimaryTextColor)
        attrSetArray.recycle()
    }

    /**
     * Sets the icon image for this button
     *
     * @param resId drawable resource of the icon
     * @param iconColor tint of the icon, or null to clear the tint
     */

    fun setIconImage(
        @DrawableRes resId: Int,
        @ColorInt iconColor: Int?
    ) {
        views.icon.setImageResource(resId)
        // A null tint clears any filter; otherwise SRC_IN replaces the drawable's colours with the
        // tint and keeps its alpha.
        if (iconColor == null) {
            views.icon.clearColorFilter()
        } else {
            views.icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
        }
    }

    fun setIconDrawable(
        resId: Int,
        color: LineColor
    ) {
        // Only BLACK and DARK_BLUE get their own theme, and every other LineColor falls back to
        // the base OutlinedIconTheme.
        val themeResId = when (color) {
            LineColor.BLACK -> R.style.OutlinedIconTheme_Black
            LineColor.DARK_BLUE -> R.style.OutlinedIconTheme_DarkBlue
            else -> R.style.OutlinedIconTheme
        }

        // Loading the drawable through the themed context lets theme attributes inside it resolve
        // to that theme's colours.
        val wrapper = ContextThemeWrapper(context, themeResId)
        val drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(wrapper, resId)
        views.icon.setImageDrawable(drawable)
        // Clears any tint left by setIconImage, which would otherwise paint over the themed
        // colours.
        views.icon.clearColorFilter()
    }

    /**
     * A null value hides its group and also sets the text to null.
     */
    fun setStatsText(averageSpeed: String?, distance: String?, duration: String?) {
        views.apply {
            averageSpeedGroup.visibility =
                if (averageSpeed != null) View.VISIBLE else View.GONE
            averageSpeedValue.text = averageSpeed

            distanceGroup.visibility = if (distance != null) View.VISIBLE else View.GONE
            distanceValue.text = distance

            durationGroup.visibility = if (duration != null) View.VISIBLE else View.GONE
            durationValue.text = duration
        }
    }

    override fun setClickable(clickable: Boolean) {
        // The listener and flags go to the inner content layout, and super is not called, so this
        // view's own clickable state stays unchanged; the else branch targets the first child only
        // when contentLayout is this view itself.
        if (this != views.contentLayout) {
            views.contentLayout.isClickable = clickable
        } else {
            getChildAt(0).isClickable = clickable
        }
    }

    fun setDogItemSymbol(model: AssetSummaryModel) {
        // The model colour is narrowed with toInt() and looked up by raw index, falling back to
        // the default LineColor when out of range.
        val lineColor = LineColor.getByRawIndexOrDefault(model.color.toInt())

        val supportedColor =
            LineColorSupport.getLineColorsFor(resources).contains(lineColor)

        // The supported flag also picks which asset icon variant is returned, so the icon and the
        // drawing path stay matched.
        val assetResource = model.assetType.assetIconResource(supportedColor)

        if (supportedColor) {
            setIconDrawable(assetResource, lineColor)
        } else {
            setIconImage(assetResource, LineColorResources.dogColorValue(lineColor))
        }
    }

    override fun setFocusable(focusable: Boolean) {
        if (this != views.contentLayout) {
            views.contentLayout.isFocusable = focusable
        } else {
            getChildAt(0).isFocusable = focusable
        }
    }

    fun setListItemSymbol(
        model: CollectionItemModel
    ) {
        val lineColor = LineColor.getByRawIndexOrDefault(model.colorIndex)

        // Waypoints never take the themed path, and their mapColor is null, so setIconImage clears
        // the tint for them.
        val supportedColor =
            model.itemType != ItemType.WAYPOINT && LineColorSupport.getLineColorsFor(resources)
                .contains(lineColor)

        val mapColor = if (model.itemType != ItemType.WAYPOINT) {
            LineColorResources.colorValue(lineColor)
        } else {
            null
        }

        val assetResource = when (model.itemType) {
            ItemType.WAYPOINT -> {
                // A missing or unknown raw symbol returns early and leaves whatever icon was set
                // before.
                val symbol = model.rawSymbol?.toInt()?.let { Symbol.fromRawValue(it) }
                // Unsupported odd symbol number
                    ?: return
                SymbolHelper.iconRes(symbol)
            }
            ItemType.TRACK -> if (supportedColor) R.drawable.ic_em_track_feet_outlined else R.drawable.ic_em_track_feet
            ItemType.ROUTE -> if (supportedColor) R.drawable.ic_em_routes_two_pins_outlined else R.drawable.ic_em_routes_two_pins
            ItemType.ACTIVITY -> {
                val sport = model.sport
                val subSport = model.subSport

                // A missing sport or subSport, or one with no match, falls back to
                // Activity.DEFAULT.
                val activity = if (sport == null || subSport == null) {
                    Activity.DEFAULT
                } else {
                    Activity.findBySportAndSubSport(
                        sport = sport,
                        subSport = subSport
                    ) ?: Activity.DEFAULT
                }

                // The activity found from sport and subSport, with the supported flag and asset
                // type, picks the icon resource.
                ActivityAssetMapper.iconForAsset(activity, supportedColor, model.assetType)
            }
            // Courses use one drawable whatever their colour; with a supported colour it is still
            // loaded through setIconDrawable.
            ItemType.COURSE -> R.drawable.ic_calculated_route // TODO: check for valid asset type
        }

        if (supportedColor) {
            setIconDrawable(assetResource, lineColor)
        } else {
            setIconImage(assetResource, mapColor)
        }
    }

    /**
     * Passing null clears the listener on the content layout; the listener is never attached to
     * this view itself.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        if (this != views.contentLayout) {
            views.contentLayout.setOnClickListener(listener)
        } else {
            getChildAt(0).setOnClickListener(listener)
        }
    }
}
