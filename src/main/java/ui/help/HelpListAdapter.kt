/*
 * Shows a list of help entries in a RecyclerView and turns each HelpPageItem value into either an
 * icon/title/subtitle row or a single tutorial button. getItemViewType picks view type 1 for
 * COURSE_VIEW_TUTORIAL and 0 for everything else. onCreateViewHolder inflates the matching
 * binding, and onBindViewHolder casts the holder to the type that choice implies and fills it
 * through bindItem or bindTutorial. A tap on the tutorial button goes into a relay that callers
 * observe through uiEvents. New lists go through ListAdapter, which uses DiffCallback to work out
 * which rows changed.
 */
package ui.help

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.binding.HelpListItemBinding
import app.binding.HelpPageButtonLayoutBinding
import app.ui.input.setVisible
import com.garmin.android.apps.explore.R
import com.jakewharton.rxrelay2.PublishRelay
import app.help.DownloadOptionHolders
import io.reactivex.Observable
import logging.Logger2

/**
 * The context is kept so that strings can be resolved while binding (including the joined
 * multi-line texts) and so that tint color resources can be turned into color ints.
 */
class HelpListAdapter(private val context: Context) : ListAdapter<HelpPageItem, DownloadOptionHolders.DownloadOptionHolder>(DiffCallback()) {

    /**
     * A PublishRelay keeps no past values, so a subscriber only sees clicks made after it
     * subscribes. Being a relay, it never emits a completion or error that would end the stream.
     */
    private val uiEventRelay: PublishRelay<UiEvent> = PublishRelay.create()
    /**
     * hide() exposes the relay as a plain Observable, so outside code can subscribe but cannot
     * cast it back and push events itself.
     */
    val uiEvents: Observable<UiEvent> = uiEventRelay.hide()

    companion object {}

    /**
     * The viewType values here must match the ones from getItemViewType: 0 gives a text row and 1
     * gives a button. Any other value throws, so a new type added there must also be handled here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadOptionHolders.DownloadOptionHolder {
        return when (viewType) {
            0 -> DownloadOptionHolders.DownloadOptionViewHolder(HelpListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            1 -> DownloadOptionHolders.ButtonViewHolder(HelpPageButtonLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)).apply {
                // The click listener is set once, when the holder is created, not on every bind.
                // Because onHelpClicked ignores which view was tapped, every button holder sends
                // the same HelpClicked event.
                button.setOnClickListener(::onHelpClicked)
            }
            else -> throw IllegalStateException()
        }
    }

    override fun onBindViewHolder(holder: DownloadOptionHolders.DownloadOptionHolder, position: Int) {
        // Each branch casts the holder to the class it expects, and the cast only holds because
        // getItemViewType sends just COURSE_VIEW_TUTORIAL to the button type. Giving another item
        // the button layout means changing both methods together.
        when(getItem(position)) {
            // No tint is passed here, so bindItem clears any color filter a recycled holder kept
            // from an earlier tinted row.
            HelpPageItem.COLLECTION_WARNING -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.ic_collections_helper_warning_size,
                R.string.title_help_collection_size_warning,
                R.string.message_help_collection_size_warning_short
            )
            HelpPageItem.COLLECTION_PRIMARY -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.ic_help_primary_collection,
                R.string.title_primary_collection,
                R.string.message_help_primary_collection,
                tint = R.color.disabled_icon_tint
            )
            HelpPageItem.COLLECTION_ADD_TO_DEVICE -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.ic_help_add,
                R.string.title_help_add_to_device,
                R.string.message_help_add_to_device,
                tint = R.color.disabled_icon_tint
            )
            HelpPageItem.COURSE_EDIT_PLACE_POINT -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.line_edit_place_point,
                R.string.label_placing_a_course_point,
                R.string.label_placing_a_point_explanation,
                tint = R.color.disabled_icon_tint
            )
            HelpPageItem.COURSE_EDIT_CREATE -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.line_edit_create_route,
                R.string.label_creating_a_course,
                R.string.label_creating_a_route_explanation,
                tint = R.color.disabled_icon_tint
            )
            HelpPageItem.COURSE_EDIT_DELETE -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.line_edit_delete_point,
                R.string.label_deleting_a_point,
                R.string.label_deleting_a_point_explanation,
                tint = R.color.disabled_icon_tint
            )
            HelpPageItem.COURSE_EDIT_MOVE_POINT -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.line_edit_move_point,
                R.string.label_moving_a_point,
                R.string.label_moving_a_point_explanation,
                tint = R.color.disabled_icon_tint
            )
            HelpPageItem.COURSE_EDIT_MOVE_ROUTE -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.line_edit_move_route,
                R.string.label_moving_a_course,
                R.string.label_moving_a_route_explanation,
                tint = R.color.disabled_icon_tint
            )
            HelpPageItem.COURSE_EDIT_SNAP_TO_PATH -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.ic_snap_to_path_enabled,
                R.string.label_snap_to_path,
                R.string.label_snap_to_path_explanation,
                tint = R.color.disabled_icon_tint
            )
            // The only branch that binds the button holder. It sets just the label text; the click
            // wiring was done in onCreateViewHolder.
            HelpPageItem.COURSE_VIEW_TUTORIAL -> bindTutorial(
                holder as DownloadOptionHolders.ButtonViewHolder,
                R.string.view_tutorial
            )
            HelpPageItem.LINE_EDIT_CREATE -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.line_edit_create,
                R.string.route_edit_help_create_mode_title,
                R.string.route_edit_help_create_mode_message,
                tint = R.color.disabled_icon_tint
            )
            HelpPageItem.LINE_EDIT_DELETE -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.line_edit_delete,
                R.string.route_edit_help_delete_mode_title,
                R.string.route_edit_help_delete_mode_message,
                tint = R.color.disabled_icon_tint
            )
            HelpPageItem.LINE_EDIT_EDIT -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.line_edit_edit,
                R.string.route_edit_help_edit_mode_title,
                R.string.route_edit_help_edit_mode_message,
                tint = R.color.disabled_icon_tint
            )
            HelpPageItem.LINE_EDIT_DETAILS -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.line_edit_details,
                R.string.route_edit_help_details_mode_title,
                R.string.route_edit_help_details_mode_message,
                tint = R.color.disabled_icon_tint
            )
            HelpPageItem.LINE_EDIT_UNDO -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.line_edit_undo,
                R.string.button_title_undo,
                R.string.route_edit_help_undo_message,
                tint = R.color.disabled_icon_tint
            )
            HelpPageItem.LINE_EDIT_REDO -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.line_edit_redo,
                R.string.button_title_redo,
                R.string.route_edit_help_redo_message,
                tint = R.color.disabled_icon_tint
            )
            HelpPageItem.LINE_EDIT_SNAP_ON -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.line_edit_snap_on,
                R.string.route_edit_auto_snap_on_title,
                R.string.route_edit_auto_snap_on_message,
                tint = R.color.disabled_icon_tint
            )
            HelpPageItem.LINE_EDIT_SNAP_OFF -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.line_edit_snap_off,
                R.string.route_edit_auto_snap_off_title,
                R.string.route_edit_auto_snap_off_message,
                tint = R.color.disabled_icon_tint
            )
            HelpPageItem.TRACKING -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.ic_tracking_icon,
                R.string.label_tracking,
                R.string.tracking_page_help_message,
                tint = R.color.tracking_help_icon_tint
            )
            // Like COLLECTION_WARNING, this row passes no tint, so the drawable shows in its own
            // colors.
            HelpPageItem.MAPSHARE -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.ic_mapshare,
                R.string.title_map_share,
                R.string.mapshare_help_message
            )
            // The only row with a separate content description, so accessibility services read
            // that string instead of the visible title.
            HelpPageItem.LIVETRACK -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.ic_live_track,
                R.string.title_live_track,
                R.string.livetrack_help_message,
                tint = R.color.tracking_help_icon_tint,
                titleContentDescription = R.string.label_live_track_section_title
            )
            HelpPageItem.PRESETS -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.ic_presets_messages,
                R.string.label_preset_help_preset_messages,
                R.string.label_preset_help_preset_messages_description,
                tint = R.color.colorPrimary
            )
            // No icon and no title, so bindItem hides both and only the subtitle text stays
            // visible.
            HelpPageItem.CONNECT_SUPPORTS_DEVICES -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                null,
                null,
                R.string.connect_app_supports_message
            )
            // All three resource ids are null, so the subtitle comes from textString. The string
            // is the heading, a newline, then each label as "• label" joined by newlines; with two
            // labels A and B this gives "Heading\n• A\n• B".
            HelpPageItem.EARTHMATE_SUPPORTS_DEVICES -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                null,
                null,
                null,
                textString = listOf(
                    R.string.label_inreach_mini,
                    R.string.label_inreach_explorer_plus,
                    R.string.label_inreach_se_plus,
                    R.string.label_inreach_explorer,
                    R.string.label_inreach_se,
                    R.string.label_inreach_for_mobile_devices
                ).joinToString("\n", prefix = context.getString(R.string.earthmate_app_supports_heading) + "\n") { "• ${context.getString(it)}" }
            )
            // The first piece already ends with a line separator and the join adds another, so the
            // two paragraphs are split by a blank line. With "\n" as the separator, "X" and "Y"
            // give "X\n\nY".
            HelpPageItem.DEVICE_HELP_DEVICE_UPDATES -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.ic_help_device_updates,
                R.string.label_device_updates,
                null,
                textString = arrayOf(
                    context.getString(R.string.label_device_updates_info_garmin_connect_or_explore) + System.lineSeparator(),
                    context.getString(R.string.label_device_updates_info_garmin_express)
                ).toList().joinToString(separator = System.lineSeparator()),
                tint = R.color.disabled_icon_tint
            )
            // Here textString is passed by position as the fifth argument. The two strings are
            // joined with a single space, so they form one paragraph.
            HelpPageItem.DEVICE_HELP_SYNC_CURRENT_ACTIVITY -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.ic_help_sync,
                R.string.label_sync_current_activity,
                null,
                context.getString(R.string.message_sync_current_activity) + " " + context.getString(R.string.label_turn_off_sync),
                tint = R.color.disabled_icon_tint
            )
            // The same blank-line join as the device-updates row, but with no tint, so the icon's
            // color filter is cleared.
            HelpPageItem.DEVICE_HELP_GUEST -> bindItem(
                holder as DownloadOptionHolders.DownloadOptionViewHolder,
                R.drawable.ic_help_guest_device,
                R.string.label_guest_devices,
                null,
                textString = arrayOf(
                    context.getString(R.string.label_guest_device_description) + System.lineSeparator(),
                    context.getString(R.string.label_guest_device_description_note)
                ).toList().joinToString(separator = System.lineSeparator())
            )
            else -> Logger2.error("Unsupported HelpPageItem")
        }
    }

    /**
     * Fills one text row. Each of icon, title and subtitle is shown only when it has a source;
     * otherwise setVisible(false) is called on it. Every view is set on every call, so no state
     * from a recycled holder's last item stays behind.
     */
    fun bindItem(
        holder: DownloadOptionHolders.DownloadOptionViewHolder,
        icon: Int?,
        title: Int?,
        text: Int?,
        textString: String? = null,
        tint: Int? = null,
        titleContentDescription: Int? = null
    ) {
        when {
            icon == null -> {
                holder.icon.setVisible(false)
            }
            else -> {
                holder.icon.setVisible(true)
                holder.icon.setImageResource(icon)
                if (tint != null) {
                    // SRC_IN paints the resolved color over the icon's opaque pixels and keeps its
                    // shape. The else branch clears the filter so a tint from an earlier item does
                    // not carry over.
                    holder.icon.setColorFilter(ContextCompat.getColor(context, tint), PorterDuff.Mode.SRC_IN)
                } else {
                    holder.icon.clearColorFilter()
                }
            }
        }

        when {
            // A null title hides the title view, but its content description is still reset below.
            title == null -> {
                holder.title.setVisible(false)
            }
            else -> {
                holder.title.setVisible(true)
                holder.title.setText(title)
            }
        }

        // Only given for entries whose spoken title should differ from the visible text; cleared otherwise.
        holder.title.contentDescription = titleContentDescription?.let {
            context.getString(it)
        }

        when {
            // The subtitle is hidden only when neither source is given.
            text == null && textString == null -> {
                holder.subtitle.setVisible(false)
            }
            // A resource id wins over textString when both are given; textString is used only when
            // text is null, as in the device-help rows.
            text != null -> {
                holder.subtitle.setVisible(true)
                holder.subtitle.setText(text)
            }
            textString != null -> {
                holder.subtitle.setVisible(true)
                holder.subtitle.text = textString
            }
        }
    }

    /**
     * Only COURSE_VIEW_TUTORIAL gets type 1. The casts in onBindViewHolder and the types built in
     * onCreateViewHolder both depend on this mapping.
     */
    override fun getItemViewType(position: Int): Int {
        return when(getItem(position)) {
            HelpPageItem.COURSE_VIEW_TUTORIAL -> 1
            else -> 0
        }
    }

    /**
     * The view parameter is there so the method fits View.OnClickListener as a method reference;
     * every click gives the same event.
     */
    private fun onHelpClicked(view: View) {
        uiEventRelay.accept(UiEvent.HelpClicked)
    }

    /**
     * Only the label changes per bind. The listener set at creation stays attached across
     * recycling.
     */
    fun bindTutorial(holder: DownloadOptionHolders.ButtonViewHolder, text: Int) {
        holder.button.setText(text)
    }

    /**
     * A sealed class, so a when over UiEvent needs no else branch while HelpClicked is its only
     * subtype.
     */
    sealed class UiEvent {
        object HelpClicked : UiEvent()
    }

    /**
     * Both checks use equality on the item itself. Equal items count as the same row with
     * unchanged contents, so a row is rebound only when a different value takes its place. Two
     * equal entries in one list look the same to DiffUtil.
     */
    class DiffCallback : DiffUtil.ItemCallback<HelpPageItem>() {
        override fun areItemsTheSame(oldItem: HelpPageItem, newItem: HelpPageItem): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: HelpPageItem, newItem: HelpPageItem): Boolean {
            return oldItem == newItem
        }
    }
}
