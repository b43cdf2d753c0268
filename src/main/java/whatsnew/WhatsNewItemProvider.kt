/*
 * Builds the fixed set of What's New items from string and drawable resources once, when the
 * provider is constructed, and returns those whose feature appears in the supplied feature list.
 * Each item pairs a title, an image resource, a description and its WhatsNewFeature. The auto map
 * download description is a SpannableString in which the placeholder character is shown as a
 * tinted layers icon. getAvailableItems keeps the order of the items list, not the order of
 * featureList.
 */
package whatsnew

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.garmin.android.apps.explore.R
import ui.whatsnew.WhatsNewItem
import util.WhatsNewFeature

class WhatsNewItemProvider(
    private val context: Context,
    private val featureList: List<WhatsNewFeature>
) {

    private val autoMapDownloadItem: WhatsNewItem = run {
        val title = context.resources.getString(R.string.label_map_auto_download)
        val description = context.resources.getString(R.string.label_whats_new_auto_map_download, MAP_LAYERS_IMAGE_TOKEN)
        val descriptionSpanned = SpannableString(description).apply {
            // indexOf returns -1 when the formatted string lacks the token, and takeIf turns that
            // into null so no span is set.
            val index = description.indexOf(MAP_LAYERS_IMAGE_TOKEN).takeIf { it >= 0 }
            val icon = AppCompatResources.getDrawable(context, R.drawable.ic_map_settings_layers)
            if (index != null && icon != null) {
                // The icon is tinted with the primary text colour and given a fixed 60 by 50 size,
                // because an ImageSpan draws the drawable at its bounds.
                icon.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, R.color.text_color_primary), PorterDuff.Mode.SRC_IN)
                icon.setBounds(0, 0, 60, 50)
                // The span covers exactly the token; for example, a token at index 10 gives the
                // range 10 to 11, so the icon replaces that one character.
                setSpan(ImageSpan(icon, ImageSpan.ALIGN_BASELINE), index, index + MAP_LAYERS_IMAGE_TOKEN.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        val image = R.drawable.ic_map_download
        WhatsNewItem(title, image, descriptionSpanned, WhatsNewFeature.AutoMapDownload)
    }

    private val coursesItem: WhatsNewItem = run {
        val title = context.resources.getString(R.string.collection_tab_label_courses)
        val description = context.resources.getString(R.string.label_whats_new_course_creator)
        val image = R.drawable.ic_course_creator
        WhatsNewItem(title, image, description, WhatsNewFeature.Courses)
    }

    private val mapUpdateItem: WhatsNewItem = run {
        val title = context.resources.getString(R.string.label_new_topoactive_maps)
        val description = context.resources.getString(R.string.label_topoactive_maps_description)
        val image = R.drawable.ic_map_update
        WhatsNewItem(title, image, description, WhatsNewFeature.MapUpdate)
    }

    private val items: List<WhatsNewItem> = listOf(autoMapDownloadItem, coursesItem, mapUpdateItem)

    fun getAvailableItems(): List<WhatsNewItem> {
        val availableItems = mutableListOf<WhatsNewItem>()
        for (index in items.indices) {
            if (featureList.contains(items[index].feature)) {
                availableItems.add(items[index])
            }
        }
        return availableItems
    }

    companion object ItemProviderCompanion {
        // Placeholder in the description that is replaced by the map layers icon
        private const val MAP_LAYERS_IMAGE_TOKEN = "@"
    }
}
