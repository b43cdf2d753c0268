/*
 * Base for settings menu items. It finds a row's icon drawable from the view type the view model
 * reports and makes every row visible by default. Subclasses add the behaviour for each kind of
 * item.
 */
package app.settings.menu

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.garmin.welnonix.app.constants.LabelIcons
import com.garmin.welnonix.app.transforms.base.Transform
import com.garmin.welnonix.app.util.tintDrawable
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

abstract class MenuItemTransform(context: Context) : Transform(context) {

    fun getIcon(
            settingsViewModel: SettingsViewModel,
            menuItemAttributeMap: Map<String, Any>
    ): Drawable? {
        // A row with no view type falls back to the MENU_DEFAULT_VIEW name. A name that matches no
        // LabelIcons entry returns null, and so does a drawable that cannot be loaded. A tint is
        // applied only when the entry has customIconTint.
        val iconName = settingsViewModel.getViewType(menuItemAttributeMap) ?: "MENU_DEFAULT_VIEW"
        val labelIcon = LabelIcons.values().firstOrNull { iconName == it.iconName }
        if (labelIcon !== null) {
            val drawable =
                    ResourcesCompat.getDrawable(context.resources, labelIcon.drawable, null)
                            ?: return null
            labelIcon.customIconTint?.let { tintDrawable(drawable, context, it.toInt()) }
            return drawable
        } else {
            return null
        }
    }

    open fun isVisible(menuItemAttributeMap: Map<String, Any>): Boolean {
        return true
    }
}
