/*
 * Defines the row view holders for the map settings RecyclerView list as one sealed hierarchy, so
 * a `when` over a holder can cover every row kind exhaustively. Each subclass wraps one row
 * layout, and its init block hands itself to ButterKnife. ButterKnife finds the matching
 * _ViewBinding class by name at runtime and fills the lateinit view fields from the row's views.
 * The fields can be read only after init finishes; reading one earlier throws
 * UninitializedPropertyAccessException. Every subclass also supplies touchTarget, which is either
 * the whole row or one inner button.
 */
package ui.map.mapsettings

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import androidx.annotation.Keep

import com.garmin.android.apps.explore.R

import ui.collection.ExploreListIconButton

@Keep
sealed class MapSettingsListItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The view standing for the row's touch area: the root for most kinds, and an inner button for
     * IconButton, MapType, Text and MapItem. It is declared nullable, though every subclass
     * returns a non-null view.
     */
    abstract val touchTarget: View?

    @Keep
    class Line(val root: View) : MapSettingsListItemViewHolder(root) {
        @BindView(R.id.map_setting_line)
        lateinit var line: ExploreListIconButton

        @BindView(R.id.map_setting_line_switch)
        lateinit var toggle: SwitchCompat

        override val touchTarget: View?
            get() = root

        init {
            // Binding must run before the two lines below, because line stays unset until
            // ButterKnife assigns it.
            ButterKnife.bind(this, root)
            // With focus and clicks turned off, the inner icon button no longer consumes taps, so
            // they reach root, which is this holder's touch target.
            line.isFocusable = false
            line.isClickable = false
        }
    }

    @Keep
    class Info(val root: View) : MapSettingsListItemViewHolder(root) {
        @BindView(R.id.mapSettingInfo)
        lateinit var info: TextView

        override val touchTarget: View?
            get() = root

        init {
            ButterKnife.bind(this, root)
        }
    }

    @Keep
    class Header(val root: View) : MapSettingsListItemViewHolder(root) {
        /**
         * Bound by the same view id that MapType binds as mapType.
         */
        @BindView(R.id.list_item_header_text)
        lateinit var header: TextView

        override val touchTarget: View?
            get() = root

        init {
            ButterKnife.bind(this, root)
        }
    }

    @Keep
    class IconButton(view: View) : MapSettingsListItemViewHolder(view) {
        @BindView(butterknife.R.id.title)
        lateinit var title: TextView

        @BindView(R.id.subtitle)
        lateinit var subtitle: TextView

        @BindView(butterknife.R.id.icon)
        lateinit var icon: AppCompatImageView

        @BindView(R.id.button)
        lateinit var button: View

        /**
         * Only the inner button is exposed, not the whole row.
         */
        override val touchTarget: View?
            get() = button

        init {
            ButterKnife.bind(this, view)
        }
    }

    @Keep
    class MapType(view: View) : MapSettingsListItemViewHolder(view) {
        @BindView(R.id.list_item_header_text)
        lateinit var mapType: TextView

        @BindView(R.id.mapSettingButtonText)
        lateinit var mapsButtonText: TextView

        @BindView(R.id.mapSettingButtonSecondary)
        lateinit var numberOfMaps: TextView

        @BindView(R.id.mapSettingToggleButton)
        lateinit var toggleButton: ViewGroup

        @BindView(R.id.mapSettingSwitchText)
        lateinit var displaySwitchText: TextView

        @BindView(R.id.mapSettingSwitch)
        lateinit var displaySwitch: SwitchCompat

        @BindView(R.id.mapSettingButton)
        lateinit var button: View

        @BindView(R.id.displayToggleGroup)
        lateinit var displayToggleGroup: LinearLayout

        override val touchTarget: View?
            get() = button

        init {
            // Binds against itemView, which is the same view passed to the superclass constructor.
            ButterKnife.bind(this, itemView)
        }
    }

    @Keep
    class Switch(val root: View) : MapSettingsListItemViewHolder(root) {
        @BindView(R.id.mapSettingSwitch)
        lateinit var toggle: SwitchCompat

        @BindView(R.id.mapSettingSwitchText)
        lateinit var text: TextView

        override val touchTarget: View?
            get() = root

        init {
            ButterKnife.bind(this, root)
        }
    }

    @Keep
    class Text(view: View) : MapSettingsListItemViewHolder(view) {
        @BindView(R.id.mapSettingButtonText)
        lateinit var text: TextView

        @BindView(R.id.mapSettingButtonSecondary)
        lateinit var secondary: TextView

        @BindView(R.id.mapSettingButton)
        lateinit var button: View

        override val touchTarget: View?
            get() = button

        init {
            ButterKnife.bind(this, view)
        }
    }

    @Keep
    class TextTwoLine(val root: View) : MapSettingsListItemViewHolder(root) {
        @BindView(R.id.primary_text)
        lateinit var primary: TextView

        @BindView(R.id.secondary_text)
        lateinit var secondary: TextView

        override val touchTarget: View?
            get() = root

        init {
            ButterKnife.bind(this, root)
        }
    }

    @Keep
    class MapItem(view: View) : MapSettingsListItemViewHolder(view) {
        @BindView(R.id.map_name_label)
        lateinit var mapName: TextView

        @BindView(R.id.delete_map_button)
        lateinit var button: View

        override val touchTarget: View?
            get() = button

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    /**
     * Declares no view fields and never calls ButterKnife; only its root view is used.
     */
    class PlainItem(val root: View) : MapSettingsListItemViewHolder(root) {
        override val touchTarget: View?
            get() = root

    }

    class BoundItem(val root: View) : MapSettingsListItemViewHolder(root) {
        override val touchTarget: View?
            get() = root

        init {
            ButterKnife.bind(this, root)
        }
    }

    @Keep
    class ButtonEndAligned(view: View) : MapSettingsListItemViewHolder(view) {
        @BindView(R.id.mapSettingButton)
        lateinit var buttonTitle: Button
        /**
         * Not bound by ButterKnife; init sets it to the bound button, so touchTarget returns that
         * button rather than the row.
         */
        lateinit var root: View

        override val touchTarget: View?
            get() = root

        init {
            ButterKnife.bind(this, view)
            // Must follow bind, because buttonTitle is unset until then; reading touchTarget
            // before this assignment throws.
            root = buttonTitle
        }
    }

}
