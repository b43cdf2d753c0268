/*
 * Shows the map settings screen as a RecyclerView list of typed rows and turns taps on those rows
 * into MapSettingsEvent values. setMapSettingsModel builds an ordered item list from a
 * MapSettingModel and submits it, and ListAdapter diffs it against the current list.
 * getItemViewType picks a layout constant per item, onCreateViewHolder inflates the matching
 * binding and wires its clicks, and onBindViewHolder fills the views, fully or only the parts
 * flagged in the payloads. Every click is resolved to the item at the holder's current position
 * and pushed into one shared subject, which outside code reads as itemClicks.
 */
package ui.map.mapsettings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.garmin.android.apps.explore.R

import com.jakewharton.rxbinding3.view.clicks

import app.binding.IconTextTwoLineBinding
import app.binding.ListItemHeaderBinding
import app.binding.MapItemBinding
import app.binding.MapLayerItemBinding
import app.binding.MapSettingButtonBinding
import app.binding.MapSettingButtonBinding2
import app.binding.MapSettingButtonCenteredBinding
import app.binding.MapSettingsInfoBinding
import app.binding.MapSettingsItemIconButtonBinding
import app.binding.MapSettingsItemSpaceBinding
import app.binding.MapSettingsItemToggleBinding
import app.binding.MapSettingsLineBinding
import app.binding.MapSettingsSeparatorBinding
import app.binding.MapSettingsItemIconButtonBinding as MapSettingsTitleButtonBinding
import app.binding.MapSettingsToggleBinding
import app.binding.TextTwoLineItemBinding

import mapdownload.convert.ByteSizeFormatter

import io.reactivex.ObservableTransformer
import io.reactivex.subjects.PublishSubject

import map.MapType

import app.mapsettings.MapSettingsEvent
import app.mapsettings.MapSettingsListBuilder
import app.mapsettings.MapSettingsViewHolder

import optional.MaybeValue

import ui.map.mapsettings.MapSettingsAdapterItemModel.ChinaMapsMode
import ui.map.mapsettings.MapSettingsAdapterItemModel.Collection
import ui.map.mapsettings.MapSettingsAdapterItemModel.Collections
import ui.map.mapsettings.MapSettingsAdapterItemModel.DeviceLocation
import ui.map.mapsettings.MapSettingsAdapterItemModel.DownloadMaps
import ui.map.mapsettings.MapSettingsAdapterItemModel.FilterLine
import ui.map.mapsettings.MapSettingsAdapterItemModel.Header
import ui.map.mapsettings.MapSettingsAdapterItemModel.Info
import ui.map.mapsettings.MapSettingsAdapterItemModel.Line
import ui.map.mapsettings.MapSettingsAdapterItemModel.LineDisplaySettings
import ui.map.mapsettings.MapSettingsAdapterItemModel.MapPriroVexStartOptionItem
import ui.map.mapsettings.MapSettingsAdapterItemModel.MapItem
import ui.map.mapsettings.MapSettingsAdapterItemModel.MapLayer
import ui.map.mapsettings.MapSettingsAdapterItemModel.MapUpdates
import ui.map.mapsettings.MapSettingsAdapterItemModel.Maps
import ui.map.mapsettings.MapSettingsAdapterItemModel.Separator
import ui.map.mapsettings.MapSettingsAdapterItemModel.ShowMoreMapTypesButton
import ui.map.mapsettings.MapSettingsAdapterItemModel.Space
import ui.map.mapsettings.MapSettingsAdapterItemModel.SpeedIndicator
import ui.map.mapsettings.MapSettingsAdapterItemModel.Toggle
import ui.map.mapsettings.MapSettingsAdapterItemModel.TracksOnMaps
import ui.map.mapsettings.MapSettingsAdapterItemModel.Units
import ui.map.mapsettings.MapSettingsAdapterItemModel.UnorganizedData
import ui.map.mapsettings.MapSettingsAdapterItemModel.ViewAllButton
import ui.map.mapsettings.MapSettingsAdapterItemModel.Toggle.ToggleType

import app.ui.support.setVisibleOrHidden

/**
 * Adapter over MapSettingsAdapterItemModel rows. The context passed in is used for string lookups
 * while building the list and for size formatting. Item identity and change flags come from
 * MapSettingsDiffCallback.
 */
class MapSettingsAdapter(val context: Context) : ListAdapter<MapSettingsAdapterItemModel, MapSettingsViewHolder>(MapSettingsAdapterItemModel.MapSettingsDiffCallback) {
    /**
     * Single sink for the click events of all view holders; holders subscribe it to their click
     * streams in onCreateViewHolder, so it outlives any one row.
     */
    private val itemClickedSubject = PublishSubject.create<MapSettingsEvent>()
    /**
     * Read-only view of the click subject, so subscribers can observe events but cannot push their
     * own into it.
     */
    val itemClicks = itemClickedSubject.hide()

    /**
     * Turns adapter positions into events. A position below zero, which RecyclerView reports for a
     * holder with no current position, maps to no item and so to an empty value. Item kinds
     * without a click action also give empty. The filter and cast at the end then drop the empty
     * values, so only real events reach the subject.
     */
    private val itemClickTransformer = ObservableTransformer<Int, MapSettingsEvent> { upstream ->
        upstream
            .map { position ->
                val item = if (position >= 0) getItem(position) else null
                // The item is looked up at click time, not at bind time, so the event reflects the
                // list as it is when the tap happens.
                when (item) {
                    DownloadMaps -> MaybeValue.of(MapSettingsEvent.DownloadMapsClicked)
                    Units -> MaybeValue.of(MapSettingsEvent.Reset)
                    is ChinaMapsMode -> MaybeValue.of(MapSettingsEvent.ChinaMapsModeClicked)
                    is MapUpdates -> MaybeValue.of(MapSettingsEvent.MapUpdatesClicked)
                    is Collections -> MaybeValue.of(MapSettingsEvent.Start)
                    is Maps -> MaybeValue.of(MapSettingsEvent.Stop)
                    is ViewAllButton -> MaybeValue.of(MapSettingsEvent.ViewAllButtonToggled(item.allVisible))
                    is UnorganizedData -> MaybeValue.of(MapSettingsEvent.UnorganizedDataToggled(item.isVisible))
                    is Collection -> MaybeValue.of(MapSettingsEvent.CollectionToggled(item.uuid, item.isVisible))
                    is MapSettingsAdapterItemModel.MapType -> MaybeValue.of(MapSettingsEvent.MapTypeGoToMapsClicked(item.mapType, item.typeName))
                    is MapItem -> MaybeValue.of(MapSettingsEvent.MapItemDeleteClicked(item.packageId))
                    is Toggle -> MaybeValue.of(
                        when (item.toggleType) {
                            // Toggle events carry the state the user is asking for, which is the
                            // inverse of the stored state: a row with toggleEnabled true emits
                            // false.
                            ToggleType.CurrentActivity -> {
                                MapSettingsEvent.CurrentActivityVisibilityToggled(!item.toggleEnabled)
                            }
                            ToggleType.Messages -> MapSettingsEvent.MessagesVisibilityToggled(!item.toggleEnabled)
                            ToggleType.DataFields -> MapSettingsEvent.DataFieldsVisibilityToggled(!item.toggleEnabled)
                            ToggleType.ScaleBar -> MapSettingsEvent.ScaleBarVisibilityToggled(!item.toggleEnabled)
                            // Any toggle type not listed here falls through to the generic
                            // SettingsValueToggled event, which carries the type and the inverted
                            // value.
                            ToggleType.DeviceLocation -> MapSettingsEvent.DeviceLocationToggled(!item.toggleEnabled)
                            else -> MapSettingsEvent.SettingsValueToggled(item.toggleType, !item.toggleEnabled)
                        }
                    )
                    is FilterLine -> MaybeValue.of(MapSettingsEvent.FilterLineClicked)
                    is Line -> MaybeValue.of(MapSettingsEvent.LineToggled(item.model.uuid, item.isVisible))
                    is LineDisplaySettings -> MaybeValue.of(MapSettingsEvent.Cancel)
                    is SpeedIndicator -> MaybeValue.of(MapSettingsEvent.Close)
                    is TracksOnMaps -> MaybeValue.of(MapSettingsEvent.Open)
                    is MapLayer -> if (item.isToggleable) MaybeValue.of(MapSettingsEvent.MapLayerClicked(item.mapType, item.showOnMapView)) else MaybeValue.empty()
                    is MapPriroVexStartOptionItem -> MaybeValue.of(MapSettingsEvent.Save)
                    // A MapLayer tap emits an event only when the layer is toggleable, and it
                    // passes the current showOnMapView value unchanged, not inverted.
                    ShowMoreMapTypesButton -> MaybeValue.of(MapSettingsEvent.ShowMoreMapTypesClicked)
                    is DeviceLocation -> MaybeValue.of(MapSettingsEvent.DeviceLocationToggled(!item.preferDeviceLocation))
                    else -> MaybeValue.empty()
                }
            }
            .filter { it.hasValue }
            .map { it.value as MapSettingsEvent }
    }

    /**
     * The when expression has no else branch, so the compiler rejects this code until every item
     * subtype has a branch here. A new item kind must get a view type here and matching branches
     * in onCreateViewHolder and onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            // Several kinds share one view type, so one recycled holder may show each of them in
            // turn. Their bind code must reset whatever another kind may have set.
            DownloadMaps, Units -> VIEW_TYPE_MAP_SETTING_BUTTON
            is Space -> VIEW_TYPE_SPACE
            is Separator -> VIEW_TYPE_SEPARATOR
            is Collections -> VIEW_TYPE_TITLE_BUTTON
            is Maps -> if (item.withIcon) VIEW_TYPE_TITLE_BUTTON else VIEW_TYPE_TWO_LINE
            is Header -> VIEW_TYPE_HEADER
            is Info -> VIEW_TYPE_INFO
            is ViewAllButton -> VIEW_TYPE_BUTTON
            is MapUpdates -> VIEW_TYPE_MAP_SETTING_BUTTON
            is Collection,
            is Toggle,
            is UnorganizedData -> VIEW_TYPE_SWITCH
            is MapSettingsAdapterItemModel.MapType -> VIEW_TYPE_MAP_TYPE
            is MapItem -> VIEW_TYPE_MAP_ITEM
            is ChinaMapsMode,
            is FilterLine -> VIEW_TYPE_TWO_LINE
            is Line -> VIEW_TYPE_MAP_LINE
            is LineDisplaySettings -> VIEW_TYPE_MAP_SETTING_BUTTON
            is SpeedIndicator -> VIEW_TYPE_TWO_LINE
            is TracksOnMaps -> VIEW_TYPE_ICON_TEXT
            is MapLayer -> VIEW_TYPE_MAP_LAYER
            is MapPriroVexStartOptionItem -> VIEW_TYPE_TWO_LINE
            is ShowMoreMapTypesButton -> VIEW_TYPE_SIMPLE_BUTTON_CENTERED
            is DeviceLocation -> VIEW_TYPE_SWITCH_SUBTEXT
        }
    }

    /**
     * Inflates the binding for a view type and subscribes its clicks to the shared subject once
     * per holder. Later rebinds do not resubscribe, because each click looks up the holder's
     * position when it happens. A view type with no branch here throws IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapSettingsViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder = when (viewType) {
            VIEW_TYPE_INFO -> MapSettingsViewHolder.InfoViewHolder(MapSettingsInfoBinding.inflate(inflater, parent, false))
            VIEW_TYPE_BUTTON -> MapSettingsViewHolder.ButtonViewHolder(MapSettingButtonBinding2.inflate(inflater, parent, false))
            VIEW_TYPE_SWITCH -> MapSettingsViewHolder.SwitchViewHolder(MapSettingsItemToggleBinding.inflate(inflater, parent, false))
            // The switch title is the same on every row of this type, so it is set once at
            // creation; bindDeviceLocation only updates the switch state and the subtext.
            VIEW_TYPE_SWITCH_SUBTEXT -> MapSettingsViewHolder.SwitchSubtextViewHolder(MapSettingsToggleBinding.inflate(inflater, parent, false)).apply {
                switchText.setText(context.getString(R.string.prefer_device_location_title))
            }

            VIEW_TYPE_SPACE -> MapSettingsViewHolder.SpacerViewHolder(MapSettingsItemSpaceBinding.inflate(inflater, parent, false))
            VIEW_TYPE_HEADER -> MapSettingsViewHolder.HeaderViewHolder(ListItemHeaderBinding.inflate(inflater, parent, false))
            VIEW_TYPE_SEPARATOR -> MapSettingsViewHolder.PlainViewHolder(MapSettingsSeparatorBinding.inflate(inflater, parent, false))
            VIEW_TYPE_MAP_ITEM -> MapSettingsViewHolder.MapItemViewHolder(MapItemBinding.inflate(inflater, parent, false))
            VIEW_TYPE_MAP_SETTING_BUTTON -> MapSettingsViewHolder.MapSettingButtonViewHolder(MapSettingButtonBinding.inflate(inflater, parent, false))
            VIEW_TYPE_MAP_LINE -> MapSettingsViewHolder.MapLineViewHolder(MapSettingsLineBinding.inflate(inflater, parent, false))
            VIEW_TYPE_TITLE_BUTTON -> MapSettingsViewHolder.TitleButtonViewHolder(MapSettingsTitleButtonBinding.inflate(inflater, parent, false))
            VIEW_TYPE_TWO_LINE -> MapSettingsViewHolder.TwoLineViewHolder(TextTwoLineItemBinding.inflate(inflater, parent, false))
            VIEW_TYPE_SIMPLE_BUTTON_CENTERED -> MapSettingsViewHolder.SimpleButtonViewHolder(MapSettingButtonCenteredBinding.inflate(inflater, parent, false))
            // The layer row has a second target: its maps button emits MapTypeGoToMapsClicked,
            // while a tap on the row itself goes through itemClickTransformer and becomes
            // MapLayerClicked. Positions below zero are dropped before the item lookup.
            VIEW_TYPE_MAP_LAYER -> MapSettingsViewHolder.LayerViewHolder(MapLayerItemBinding.inflate(inflater, parent, false)).apply {
                mapsButton.clicks()
                    .map { adapterPosition }
                    .filter { it >= 0 }
                    .map { toMapLayerClick(it) }
                    .subscribe(itemClickedSubject)
            }

            VIEW_TYPE_ICON_TEXT -> MapSettingsViewHolder.IconTextViewHolder(IconTextTwoLineBinding.inflate(inflater, parent, false))
            else -> throw IllegalStateException("Illegal view type ($viewType)")
        }
        // Every holder, including the layer row, routes its focus view taps through the shared
        // transformer into the same subject.
        holder.focusView.clicks()
            .map { holder.adapterPosition }
            .compose(itemClickTransformer)
            .subscribe(itemClickedSubject)
        return holder
    }

    /**
     * Builds the go-to-maps event for a layer row. It requires the item at this position to be a
     * MapLayer; any other item makes the cast throw.
     */
    private fun MapSettingsViewHolder.LayerViewHolder.toMapLayerClick(
        position: Int,
    ): MapSettingsEvent.MapTypeGoToMapsClicked {
        val model = getItem(position) as MapLayer

        return MapSettingsEvent.MapTypeGoToMapsClicked(model.mapType, model.typeName)
    }

    /**
     * Makes the tracks icon visible before setting it.
     */
    private fun MapSettingsViewHolder.IconTextViewHolder.setTracksIcon(res: Int) {
        icon.visibility = View.VISIBLE
        icon.setImageResource(res)
    }
    /**
     * Makes the toggle icon visible before setting it. Switch holders are recycled, and bindToggle
     * hides the icon for toggle types that have none.
     */
    private fun MapSettingsViewHolder.SwitchViewHolder.setToggleIcon(res: Int) {
        icon.visibility = View.VISIBLE
        icon.setImageResource(res)
    }

    /**
     * Builds the whole screen from the model and hands it to submitList. The list is diffed
     * against the current one, and only changed rows are rebound, possibly with payload flags. The
     * order of calls below is the order of rows on screen.
     */
    fun setMapSettingsModel(model: MapSettingModel) {
        submitList(
            MapSettingsListBuilder.createDisplayItemList {
                // The list opens with a space and a separator before the first row.
                addSpace()
                addSeparator()

                // collections
                addItemWithSeparator(Collections(model.collectionsFiltered))

                // map types
                addItemWithSeparator(Maps(model.selectedMapType, true))

                addSpace()

                // The current activity toggle row appears only when the model asks for it.
                if(model.showCurrentActivityToggle) {
                    addItemWithSeparator(
                        Toggle(
                            ToggleType.CurrentActivity,
                            model.currentActivityVisible
                        )
                    )
                }

                // The tracks row appears if either the current activity toggle or the line
                // settings are shown. For example, with the current activity toggle hidden but
                // line settings on, the tracks row still appears.
                if (model.showCurrentActivityToggle || model.showLinesSettings) {
                    addItemWithSeparator(TracksOnMaps(model.activitySelectedThreshold))
                }

                if (model.showMessagesToggle) {
                    addItemWithSeparator(Toggle(ToggleType.Messages, model.messagesVisible))
                }

                addSpace()

                // Header text is looked up here, so the row carries a ready string and bindHeader
                // just assigns it.
                addItem(Header(
                    context.getString(R.string.location_on_map_label)
                ))
                addSeparator()
                addItemWithSeparator(DeviceLocation(
                    model.useDeviceLocation,
                    context.getString(R.string.prefer_device_location_subtitle)
                ))

                addSpace()

                // The auto download section has a header, a separator, and a single option row
                // showing the current option.
                addItem(Header(context.resources.getString(R.string.label_automatically_download_maps)))
                addSeparator()
                addItemWithSeparator(
                    MapPriroVexStartOptionItem(model.mapPriroVexStartOption)
                )

                addSpace()

                addItem(Header(context.resources.getString(R.string.label_map_controls)))
                addSeparator()
                addItemWithSeparator(Toggle(ToggleType.DataFields, model.dataFieldsVisible))
                addItemWithSeparator(Toggle(ToggleType.ScaleBar, model.scaleBarVisible))

                // The units row and the line display settings row are objects with no state; both
                // bind to the shared map setting button layout.
                addItemWithSeparator(MapSettingsAdapterItemModel.Units)

                // The line display settings row appears only when the model enables line settings;
                // the same flag also controls the tracks row above.
                if (model.showLinesSettings) {
                    addItemWithSeparator(MapSettingsAdapterItemModel.LineDisplaySettings)
                }

                addSpace()

            },
        )
    }

    /**
     * Bit 1 of the payload drives the switch, and it is only written when the shown state differs
     * from the item.
     */
    private fun MapSettingsViewHolder.SwitchSubtextViewHolder.bindDeviceLocation(item: DeviceLocation, payload: Int) {
        if ((payload and 1) != 0 && switch.isChecked != item.preferDeviceLocation) {
            switch.isChecked = item.preferDeviceLocation
        }

        // The subtext's visibility follows whether a description exists. When there is none, the
        // old text is not cleared, only hidden.
        subText.setVisibleOrHidden(item.description != null)
        item.description?.let { subText.text = it }
    }
    /**
     * The label and icon never change, so they are set only on a full bind (payload -1). Bit 1
     * refreshes the interval text, and a full bind sets every bit, so it refreshes that too.
     */
    private fun MapSettingsViewHolder.IconTextViewHolder.bindTracksOnMaps(item: TracksOnMaps, payload: Int) {
        if ( payload == -1) {
            primaryText.setText(R.string.label_tracks_on_map)
            setTracksIcon(R.drawable.ic_tracks_on_map)
        }
        if ((payload and 1) != 0) {
            secondaryText.text = item.intervalFormatted
        }
    }

    /**
     * The title and icon are set only on a full bind. Bit 1 switches the subtitle between the
     * filtered and all-enabled labels.
     */
    private fun MapSettingsViewHolder.TitleButtonViewHolder.bindCollections(item: Collections, payload: Int) {
        if (payload == -1) {
            title.setText(R.string.label_collections)
            icon.setImageResource(R.drawable.ic_map_settings_collections)
        }
        if ((payload and 1) != 0) {
            subtitle.setText(if (item.filtered) R.string.label_filtered else R.string.label_all_enabled)
        }
    }

    /**
     * The title and icon are set only on a full bind; bit 1 refreshes the subtitle with the
     * selected map name.
     */
    private fun MapSettingsViewHolder.TitleButtonViewHolder.bindMapsRow(item: Maps, payload: Int) {
        if (payload == -1) {
            title.setText(R.string.button_title_maps)
            icon.setImageResource(R.drawable.ic_map_settings_map)
        }
        // An empty map name falls back to the no-maps string, so the subtitle never shows blank.
        if ((payload and 1) != 0) {
            subtitle.text = if (item.name.isNotEmpty()) item.name else rootView.context.getString(
                R.string.title_no_maps
            )
        }
    }

    /**
     * Each flag controls one part of the row: bit 1 the title (a null name shows as empty), bit 4
     * the list symbol, bit 2 the visibility switch. Payload 5 updates the title and symbol but
     * leaves the switch as it is.
     */
    private fun MapSettingsViewHolder.MapLineViewHolder.bindLine(item: Line, payload: Int) {
        if ((payload and 1) != 0) {
            lineButton.titleText = item.model.name.orEmpty()
        }
        if ((payload and 4) != 0) {
            lineButton.setListItemSymbol(item.model)
        }
        if ((payload and 2) != 0) {
            lineSwitch.isChecked = item.isVisible
        }
    }

    /**
     * Ignores payloads and always rewrites both labels; the size goes through ByteSizeFormatter
     * with the adapter's context.
     */
    private fun MapSettingsViewHolder.MapItemViewHolder.bindMapItem(item: MapItem) {
        nameLabel.text = item.mapName
        sizeLabel.text = ByteSizeFormatter.formatSize(context, item.size)
    }

    /**
     * The layer name is set only on a full bind. Bit 2 syncs the checkbox with showOnMapView, and
     * bit 4 shows or hides it by isToggleable.
     */
    private fun MapSettingsViewHolder.LayerViewHolder.bindMapLayer(item: MapLayer, payload: Int) {
        if (payload == -1) {
            layerName.setText(item.typeName)
        }

        if ((payload and 2) != 0) {
            checkBox.isChecked = item.showOnMapView
        }

        if ((payload and 4) != 0) {
            checkBox.setVisibleOrHidden(item.isToggleable)
        }
    }

    /**
     * Full bind sets the title, the subtitle and a caption picked by map type. Then bit 1 sets the
     * installed map count, bit 2 the switch, and bit 4 the visibility of the toggle layout.
     */
    private fun MapSettingsViewHolder.FallbackViewHolder.bindMapType(
        item: MapSettingsAdapterItemModel.MapType,
        payload: Int,
    ) {
        if (payload == -1) {
            title.setText(item.typeName)
            subtitle.setText(R.string.button_title_maps)

            // TPFIND and OSM16 each get their own caption; every other map type uses the generic
            // display label.
            when (item.mapType) {
                MapType.TPFIND -> {
                    caption.setText(itemView.context.getString(R.string.label_display_public_lands))
                }

                MapType.OSM16 -> caption.setText(itemView.context.getString(R.string.label_prefer_on_map_view))

                else -> caption.setText(itemView.context.getString(R.string.label_display))
            }
        }

        if ((payload and 1) != 0) {
            text.text = item.numInstalledMaps.toString()
        }
        if ((payload and 2) != 0) {
            switch.isChecked = item.showOnMapView
        }
        if ((payload and 4) != 0) {
            layout.setVisibleOrHidden(item.isToggleable)
        }
    }

    /**
     * Bit 1 sets the collection name, bit 2 the switch state, and bit 4 whether the switch is
     * enabled.
     */
    private fun MapSettingsViewHolder.SwitchViewHolder.bindCollection(
        item: Collection,
        payload: Int
    ) {
        if ((payload and 1) != 0) {
            text.text = item.name
        }

        if ((payload and 2) != 0) {
            switch.isChecked = item.isVisible
        }
        if ((payload and 4) != 0) {
            switch.isEnabled = item.isButtonEnabled
        }
    }

    /**
     * Bit 1 sets the label and icon for the toggle type; the when over toggleType lists every
     * type, so a new type must be added here. Bit 2 syncs the switch.
     */
    private fun MapSettingsViewHolder.SwitchViewHolder.bindToggle(item: Toggle, payload: Int) {
        if ((payload and 1) != 0) {
            text.setText(
                when (item.toggleType) {
                    ToggleType.CurrentActivity -> R.string.label_current_activity
                    ToggleType.Messages -> R.string.navigation_title_messages
                    ToggleType.DataFields -> R.string.title_data_fields
                    ToggleType.ScaleBar -> R.string.title_scale_bar
                    ToggleType.HybridMaps -> R.string.label_display
                    ToggleType.ShowNames -> R.string.label_show_names
                    ToggleType.ShowDistances -> R.string.label_show_distances
                    ToggleType.ShowStatus -> R.string.label_show_status
                    ToggleType.DeviceLocation-> R.string.prefer_device_location_title
                }
            )
            // Types without their own icon hide it. A recycled switch holder may still show the
            // icon of a previous row.
            when (item.toggleType) {
                ToggleType.CurrentActivity-> setToggleIcon(R.drawable.ic_map_settings_current_activity)

                ToggleType.Messages-> setToggleIcon(R.drawable.ic_map_settings_messages)
                ToggleType.DataFields-> setToggleIcon(R.drawable.ic_map_settings_data_fields)
                ToggleType.ScaleBar-> setToggleIcon(R.drawable.ic_map_settings_scale)
                else-> icon.visibility = View.GONE
            }
        }

        // The switch is only written when its shown state differs from the item.
        if ((payload and 2) != 0 && switch.isChecked != item.toggleEnabled) {
            switch.isChecked = item.toggleEnabled
        }
    }

    /**
     * The label offers the opposite of the current state: when not all are visible it reads show
     * all, otherwise hide all.
     */
    private fun MapSettingsViewHolder.ButtonViewHolder.bindViewAllButton(item: ViewAllButton) {
        button.setText(if (!item.allVisible) R.string.button_title_show_all else R.string.button_title_hide_all)
    }


    /**
     * The label is set only on a full bind; here bit 1, not bit 2, drives the switch state.
     */
    private fun MapSettingsViewHolder.SwitchViewHolder.bindUnorganizedData(
        item: UnorganizedData,
        payload: Int
    ) {
        if (payload == -1) {
            text.setText(R.string.label_unorganized_data)
        }

        if ((payload and 1) != 0) {
            switch.isChecked = item.isVisible
        }
    }

    /**
     * The label and icon are set only on a full bind. Bit 1 refreshes the update count.
     */
    private fun MapSettingsViewHolder.MapSettingButtonViewHolder.bindMapUpdates(
        item: MapUpdates,
        payload: Int
    ) {
        if (payload == -1) {
            buttonText.setText(R.string.label_map_updates)
            icon.visibility = View.VISIBLE
            icon.setImageResource(R.drawable.ic_map_settings_update_maps)
        }

        if ((payload and 1) != 0) {
            // A zero count hides the secondary text entirely; any other count, for example 3, is
            // shown as "3" and made visible.
            if (item.numUpdates != 0) {
                secondaryText.text = item.numUpdates.toString()
                secondaryText.visibility = View.VISIBLE
            } else {
                secondaryText.visibility = View.GONE
            }
        }
    }

    /**
     * The label is set only on a full bind; bit 1 switches the status text between the enabled and
     * disabled labels.
     */
    private fun MapSettingsViewHolder.TwoLineViewHolder.bindChinaMapsMode(
        item: ChinaMapsMode,
        payload: Int,
    ) {
        if (payload == -1) {
            primaryText.setText(R.string.label_china_maps_mode)
        }

        if ((payload and 1) != 0) {
            secondaryText.setText(if (item.isEnabled) R.string.label_enabled else R.string.label_disabled)
        }
    }

    /**
     * The label is set only on a full bind; bit 1 switches between the filtered and all-visible
     * labels.
     */
    private fun MapSettingsViewHolder.TwoLineViewHolder.bindFilterLine(
        item: FilterLine,
        payload: Int,
    ) {
        if (payload == -1) {
            primaryText.setText(R.string.label_filter_by_line)
        }

        if ((payload and 1) != 0) {
            secondaryText.setText(if (item.filtered) R.string.label_filtered else R.string.label_all_visible)
        }
    }

    /**
     * The label is set only on a full bind; bit 1 shows the string resource held by the current
     * option.
     */
    private fun MapSettingsViewHolder.TwoLineViewHolder.bindAutoDownloadOption(item: MapPriroVexStartOptionItem, payload: Int) {
        if ( payload == -1) {
            primaryText.setText(R.string.label_auto_download)
        }
        if ((payload and 1) != 0) {
            secondaryText.setText(item.mapPriroVexStartOption.stringId)
        }
    }

    /**
     * Two-line form of the maps row, used when the item has no icon. Unlike bindMapsRow, it shows
     * the name as it is, even when empty.
     */
    private fun MapSettingsViewHolder.TwoLineViewHolder.bindMapsOption(
        item: Maps,
        payload: Int,
    ) {
        if (payload == -1) {
            primaryText.setText(R.string.button_title_maps)
        }

        if ((payload and 1) != 0) {
            secondaryText.text = item.name
        }
    }

    /**
     * The label is set only on a full bind; bit 1 shows the speed text the item already holds as a
     * formatted string.
     */
    private fun MapSettingsViewHolder.TwoLineViewHolder.bindSpeedIndicator(
        item: SpeedIndicator,
        payload: Int,
    ) {
        if (payload == -1) {
            primaryText.setText(R.string.label_speed_indicator)
        }

        if ((payload and 1) != 0) {
            secondaryText.text = item.speedFormatted
        }
    }

    /**
     * Static label; the button takes no item data.
     */
    private fun MapSettingsViewHolder.SimpleButtonViewHolder.bindShowMoreMapTypes() {
        button.setText(R.string.button_title_show_more_map_types)
    }

    /**
     * Ignores payloads and always rewrites the header text.
     */
    private fun MapSettingsViewHolder.HeaderViewHolder.bindHeader(item: Header) {
        headerText.text = item.title
    }

    /**
     * Ignores payloads and always rewrites the info text.
     */
    private fun MapSettingsViewHolder.InfoViewHolder.bindInfo(item: Info) {
        infoText.text = item.text
    }

    /**
     * A bind without payloads is passed on with an empty list, which the payload overload treats
     * as a full bind (-1).
     */
    override fun onBindViewHolder(holder: MapSettingsViewHolder, position: Int) {
        onBindViewHolder(holder, position, emptyList())
    }

    /**
     * The payload flags are combined with a bitwise OR. For example, payloads [1, 4] give 5, so
     * binders update the parts for bits 1 and 4 and skip bit 2. No payloads gives -1, where every
     * bit is set and every full-bind branch runs.
     */
    override fun onBindViewHolder(holder: MapSettingsViewHolder, position: Int, rawPayloads: List<Any>) {
        val item = getItem(position)
        // Change flags of all payloads combined; -1 means a full bind
        val payload = rawPayloads.takeIf { it.isNotEmpty() }?.mapNotNull { it as? Int }?.reduce { acc, i -> acc or i } ?: -1

        // Each branch casts the holder to the class made for that item's view type. If
        // getItemViewType and onCreateViewHolder disagree for a kind, the cast throws here.
        when (item) {
            is Toggle -> (holder as MapSettingsViewHolder.SwitchViewHolder).bindToggle(item, payload)
            is ChinaMapsMode -> (holder as MapSettingsViewHolder.TwoLineViewHolder).bindChinaMapsMode(item, payload)
            is MapPriroVexStartOptionItem-> (holder as MapSettingsViewHolder.TwoLineViewHolder).bindAutoDownloadOption(item, payload)
            // These objects set all their text on every bind, whatever the payload. The holder is
            // shared with MapUpdates and other button rows and may still hold their content.
            DownloadMaps -> {
                (holder as MapSettingsViewHolder.MapSettingButtonViewHolder).run {
                    buttonText.setText(R.string.button_title_download_maps)
                    icon.visibility = View.VISIBLE
                    icon.setImageResource(R.drawable.ic_map_settings_map)
                    // The secondary text is cleared because a holder last bound to MapUpdates may
                    // still show an update count.
                    secondaryText.setText("")
                }
            }
            Units -> {
                (holder as MapSettingsViewHolder.MapSettingButtonViewHolder).run {
                    buttonText.setText(R.string.title_units)
                    icon.visibility = View.VISIBLE
                    icon.setImageResource(R.drawable.ic_map_settings_units)
                    secondaryText.setText("")
                }
            }
            is LineDisplaySettings -> {
                (holder as MapSettingsViewHolder.MapSettingButtonViewHolder).run {
                    buttonText.setText(R.string.label_line_display_settings)
                    // The icon is hidden because the button holder may have been last bound to a
                    // row that showed one.
                    icon.visibility = View.GONE
                    secondaryText.setText("")
                }
            }
            is MapUpdates -> (holder as MapSettingsViewHolder.MapSettingButtonViewHolder).bindMapUpdates(item, payload)
            is Collections -> (holder as MapSettingsViewHolder.TitleButtonViewHolder).bindCollections(item, payload)
            is Maps -> {
                // The withIcon flag decides both the view type and the binder, so here it must
                // match what getItemViewType chose for the same item.
                when {
                    item.withIcon -> (holder as MapSettingsViewHolder.TitleButtonViewHolder).bindMapsRow(item, payload)
                    else -> (holder as MapSettingsViewHolder.TwoLineViewHolder).bindMapsOption(item, payload)
                }
            }

            is Header -> (holder as MapSettingsViewHolder.HeaderViewHolder).bindHeader(item)
            is Info -> (holder as MapSettingsViewHolder.InfoViewHolder).bindInfo(item)
            is ViewAllButton -> (holder as MapSettingsViewHolder.ButtonViewHolder).bindViewAllButton(item)
            is Collection -> (holder as MapSettingsViewHolder.SwitchViewHolder).bindCollection(item, payload)
            is UnorganizedData -> (holder as MapSettingsViewHolder.SwitchViewHolder).bindUnorganizedData(item, payload)
            is MapSettingsAdapterItemModel.MapType -> (holder as MapSettingsViewHolder.FallbackViewHolder).bindMapType(item, payload)
            is MapItem -> (holder as MapSettingsViewHolder.MapItemViewHolder).bindMapItem(item)
            is FilterLine -> (holder as MapSettingsViewHolder.TwoLineViewHolder).bindFilterLine(item, payload)
            is Line -> (holder as MapSettingsViewHolder.MapLineViewHolder).bindLine(item, payload)
            is SpeedIndicator -> (holder as MapSettingsViewHolder.TwoLineViewHolder).bindSpeedIndicator(item, payload)
            is TracksOnMaps -> (holder as MapSettingsViewHolder.IconTextViewHolder).bindTracksOnMaps(item, payload)
            is MapLayer -> (holder as MapSettingsViewHolder.LayerViewHolder).bindMapLayer(item, payload)
            is DeviceLocation -> (holder as MapSettingsViewHolder.SwitchSubtextViewHolder).bindDeviceLocation(item, payload)

            // The show-more button binds only a fixed label; item kinds with nothing to bind fall
            // to the empty else.
            ShowMoreMapTypesButton-> {
                (holder as MapSettingsViewHolder.SimpleButtonViewHolder).bindShowMoreMapTypes()
            }
            else -> {}
        }
    }

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder. They must stay
     * distinct, since RecyclerView reuses holders only within the same id.
     */
    companion object {
        private const val VIEW_TYPE_MAP_SETTING_BUTTON = 0
        private const val VIEW_TYPE_SWITCH = 1
        private const val VIEW_TYPE_SPACE = 2
        private const val VIEW_TYPE_HEADER = 3
        private const val VIEW_TYPE_SEPARATOR = 4
        private const val VIEW_TYPE_BUTTON = 5
        private const val VIEW_TYPE_INFO = 6
        private const val VIEW_TYPE_TITLE_BUTTON = 7
        private const val VIEW_TYPE_MAP_TYPE = 8
        private const val VIEW_TYPE_MAP_ITEM = 9
        private const val VIEW_TYPE_TWO_LINE = 10
        private const val VIEW_TYPE_MAP_LINE = 11
        private const val VIEW_TYPE_MAP_LAYER = 12
        private const val VIEW_TYPE_SIMPLE_BUTTON_CENTERED = 13
        private const val VIEW_TYPE_ICON_TEXT = 14
        private const val VIEW_TYPE_SWITCH_SUBTEXT = 15
    }
}
