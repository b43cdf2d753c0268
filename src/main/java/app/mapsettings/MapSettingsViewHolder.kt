/*
 * Holds the row views of a map settings list, with one RecyclerView holder subclass per row
 * layout. Each subclass takes a generated view binding, passes its root up as the holder's
 * itemView, and exposes the child views that callers fill in. Every subclass also names a
 * focusView, the view meant to take focus for that row. That is the row itself for most, but a
 * button, container or delete control for others. Because the class is sealed, a when over holder
 * types can be exhaustive without an else branch.
 */
package app.mapsettings

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import app.binding.TextTwoLineItemBinding
import app.binding.MapSettingsToggleBinding
import app.binding.MapSettingButtonBinding
import app.binding.MapSettingButtonCenteredBinding
import app.binding.MapSettingButtonBinding2 as MapSettingPlainButtonBinding
import app.binding.MapSettingsItemIconButtonBinding
import app.binding.MapSettingsInfoBinding
import app.binding.MapLayerItemBinding
import app.binding.MapSettingsLineBinding
import app.binding.MapItemBinding
import app.binding.MapSettingsSeparatorBinding
import app.binding.MapSettingsItemSpaceBinding
import app.binding.MapSettingsItemToggleBinding
import app.binding.ListItemHeaderBinding
import app.binding.IconTextTwoLineBinding

/**
 * rootView is also given to RecyclerView.ViewHolder, so itemView and rootView are the same view.
 */
sealed class MapSettingsViewHolder(val rootView: View) :
    RecyclerView.ViewHolder(rootView) {

    /**
     * Abstract, so each row type must pick its own focus target; every subclass sets it from its
     * binding or itemView during construction.
     */
    abstract val focusView: View

    /**
     * Row with an icon, a label and a switch; the whole row takes focus.
     */
    class SwitchViewHolder(binding: MapSettingsItemToggleBinding) :
        MapSettingsViewHolder(binding.root) {
        val switch = binding.mapSettingSwitch
        val text: TextView = binding.mapSettingSwitchText
        val icon: ImageView = binding.mapSettingIcon
        override val focusView: View = itemView
    }

    class MapSettingButtonViewHolder(binding: MapSettingButtonBinding) :
        MapSettingsViewHolder(binding.root) {
        val buttonText: TextView = binding.mapSettingButtonText
        val secondaryText: TextView = binding.mapSettingButtonSecondary
        val icon: ImageView = binding.mapSettingIcon
        /**
         * Focus goes to the content layout, which is the row's root.
         */
        override val focusView: View = binding.contentLayout
    }

    /**
     * Has no binding: its views are lateinit fields assigned after construction, and reading any
     * of them before it is set throws UninitializedPropertyAccessException.
     */
    class FallbackViewHolder protected constructor() :
        MapSettingsViewHolder(null!!) {

        lateinit var switch: SwitchCompat
        lateinit var layout: LinearLayout
        lateinit var title: TextView
        lateinit var subtitle: TextView
        lateinit var caption: TextView
        lateinit var text: TextView
        override val focusView: View = itemView
    }

    class TitleButtonViewHolder(binding: MapSettingsItemIconButtonBinding) :
        MapSettingsViewHolder(binding.root) {
        val title = binding.title
        val subtitle = binding.subtitle
        val icon = binding.icon
        /**
         * Focus goes to the container inside the row, not to the row itself.
         */
        override val focusView: View = binding.container
    }

    /**
     * Empty spacer row; its focus target is the binding root, which is also itemView.
     */
    class SpacerViewHolder(binding: MapSettingsItemSpaceBinding) :
        MapSettingsViewHolder(binding.root) {
        override val focusView: View = binding.root
    }

    class HeaderViewHolder(binding: ListItemHeaderBinding) :
        MapSettingsViewHolder(binding.root) {
        val headerText: TextView = binding.text
        override val focusView: View = itemView
    }

    /**
     * Separator row with no child views exposed; focusView is its root.
     */
    class PlainViewHolder(binding: MapSettingsSeparatorBinding) :
        MapSettingsViewHolder(binding.root) {
        override val focusView: View = binding.root
    }

    /**
     * Focus goes to the centered button rather than the surrounding row, so key navigation lands
     * on the control itself.
     */
    class SimpleButtonViewHolder(binding: MapSettingButtonCenteredBinding) :
        MapSettingsViewHolder(binding.root) {
        val button = binding.settingButton
        override val focusView: View = button
    }

    /**
     * Same focus rule as SimpleButtonViewHolder, but built from the plain button binding.
     */
    class ButtonViewHolder(binding: MapSettingPlainButtonBinding) :
        MapSettingsViewHolder(binding.root) {
        val button = binding.mapSettingButton
        override val focusView: View = button
    }

    // primary text + secondary text
    class TwoLineViewHolder(binding: TextTwoLineItemBinding) :
        MapSettingsViewHolder(binding.root) {
        /**
         * Both text views come straight from the binding; the row as a whole takes focus.
         */
        val primaryText = binding.primaryText
        val secondaryText = binding.secondaryText
        override val focusView: View = itemView
    }

    // switch with text and subtext
    class SwitchSubtextViewHolder(binding: MapSettingsToggleBinding) :
        MapSettingsViewHolder(binding.root) {
        /**
         * The switch, its label and a subtext line all sit in one row that takes focus as a unit.
         */
        val switchText = binding.mapSettingSwitchText
        val switch = binding.mapSettingSwitch
        val subText = binding.mapSettingSwitchSubText
        override val focusView: View = itemView
    }

    class InfoViewHolder(binding: MapSettingsInfoBinding) :
        MapSettingsViewHolder(binding.root) {
        /**
         * Info row whose single text view is taken from the binding's text field.
         */
        val infoText: TextView = binding.text
        override val focusView: View = itemView
    }

    // uses ViewBindings
    class LayerViewHolder(binding: MapLayerItemBinding) :
        MapSettingsViewHolder(binding.root) {
        val layerName: TextView = binding.layerName
        val checkBox = binding.checkBox
        val mapsButton = binding.mapsButton
        /**
         * Focus lands on the layer's content. The check box and maps button stay separate targets.
         */
        override val focusView: View = binding.content

    }

    // uses ViewBinding
    class MapItemViewHolder(binding: MapItemBinding) :
        MapSettingsViewHolder(binding.root) {
        val nameLabel = binding.mapNameLabel
        val sizeLabel = binding.mapSizeLabel
        /**
         * Focus lands on the delete button, not on the row or its name and size labels.
         */
        override val focusView: View = binding.deleteMapButton
    }

    class IconTextViewHolder(binding: IconTextTwoLineBinding) :
        MapSettingsViewHolder(binding.root) {
        /**
         * Icon plus two lines of text; the same field shape as TwoLineViewHolder with an added
         * ImageView.
         */
        val icon: ImageView = binding.mapSettingIcon
        val primaryText: TextView = binding.primaryText
        val secondaryText: TextView = binding.secondaryText
        override val focusView: View = itemView
    }

    // uses ViewBinding
    class MapLineViewHolder(binding: MapSettingsLineBinding) :
        MapSettingsViewHolder(binding.root) {
        val lineButton = binding.mapSettingLine
        val lineSwitch = binding.mapSettingLineSwitch
        override val focusView: View = itemView

        /**
         * Runs once when the holder is created and overrides whatever the layout set, so the line
         * button takes neither focus nor clicks; the row itself is the focus target.
         */
        init {
            lineButton.isFocusable = false; lineButton.isClickable = false
        }

    }
}
