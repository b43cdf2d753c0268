/*
 * Supplies row action labels and sizing helpers based on font scale for UI code; each font helper
 * reads the current font scale from the context configuration.
 */
package app.ui2

import android.content.Context
import com.garmin.proto.generated.GDIWelnoNixProto
import com.garmin.android.apps.explore.R

object ActionLabelProvider {

    /**
     * Only the add-action icon name gets a label, formatted with rowName; any other icon name
     * gives null.
     */
    fun actionLabel(context: Context, iconName: String, rowName: String): String? = when (iconName) {
        GDIWelnoNixProto.Icon.ADD_ACTION.name -> context.getString(R.string.row_label_active, rowName)
        else -> null
    }

    @JvmStatic
    fun getFontScale(context: Context): Float = context.resources.configuration.fontScale

    /** Scales [defaultSizePixels] by the font scale, capped at [scaleLimit]; font scales up to 1 leave it unchanged. */
    @JvmStatic
    fun scaledSize(context: Context, defaultSizePixels: Float, scaleLimit: Float): Float {
        val fontScale = getFontScale(context)
        // Example: default 20, font scale 1.5 and limit 1.3 take the last branch and give 26.
        return if (fontScale <= 1) defaultSizePixels
               else if (fontScale <= scaleLimit) defaultSizePixels * fontScale
               else defaultSizePixels * scaleLimit
    }

    @JvmStatic
    fun isLargeFont(context: Context): Boolean = getFontScale(context) > 1

}
