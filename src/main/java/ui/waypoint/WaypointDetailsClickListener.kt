/*
 * Turns taps from four sources, namely the download-maps button, data-field rows, buttons in the
 * field list and the toolbar details menu, into one stream of Item values that is handed to
 * handleClick while the lifecycle is resumed. Each source maps its own click type to an Item,
 * wrapping kinds that have no Item as an empty MaybeValue and filtering those out. The streams are
 * built once at construction; start subscribes to the merged stream and stop disposes it, so
 * clicks made while paused are not handled.
 */
package ui.waypoint

import android.widget.ImageButton

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import app.details.DetailsMenuController

import optional.MaybeValue
import optional.toMaybeValue

import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.Observable

import ui.details.DataFieldAdapterModel
import ui.details.DetailsFieldListAdapter
import ui.details.DetailsItem

import io.reactivex.disposables.CompositeDisposable

import io.reactivex.android.schedulers.AndroidSchedulers

import logging.Logger2

/**
 * The button, adapter and menu arguments are used only at construction to build click streams;
 * handleClick is the only one kept as a field.
 */
class WaypointDetailsClickListener(
    mapsButton: ImageButton,
    adapter: DetailsFieldListAdapter,
    detailsMenu: DetailsMenuController,
    private val handleClick: (Item) -> Unit
) : LifecycleObserver {

    /**
     * Actions the details screen handles; several sources can produce the same Item, for example
     * RENAME from both the menu and a list button.
     */
    enum class Item {
        SYMBOL,
        DOWNLOAD_MAPS,
        NAVIGATE,
        COORDINATE,
        COLLECTIONS,
        NOTE,
        DELETE,
        EXPORT,
        RENAME
    }

    /**
     * Built eagerly here, but nothing is observed until start subscribes to allClicks.
     */
    private val mapsButtonClicks = downloadMapsButtonClicks(mapsButton)
    private val fieldClicks = detailsFieldClicks(adapter)
    private val buttonClicks = detailViewButtonClicks(adapter)
    private val menuClicks = detailsMenuClicks(detailsMenu)
    private val allClicks = allClicks(mapsButtonClicks, fieldClicks, menuClicks, buttonClicks)

    private val disposables = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        // observeOn guarantees handleClick runs on the main thread whatever thread a source emits
        // on.
        disposables.add(
            allClicks
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { handleClick(it) },
                    { Logger2.logError(it) }
                )
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        disposables.clear()
    }

    /**
     * merge interleaves items in arrival order; an error from any one source terminates the whole
     * merged stream.
     */
    private fun allClicks(
        mapsButtonClicks: Observable<Item>,
        fieldClicks: Observable<Item>,
        menuClicks: Observable<Item>,
        buttonClicks: Observable<Item>
    ) = Observable.merge(mapsButtonClicks, fieldClicks, menuClicks, buttonClicks)

    private fun detailsMenuClicks(detailsMenu: DetailsMenuController): Observable<Item> {
        // Only rename, delete, edit-symbol and edit-coordinates menu items map to an Item; any
        // other item becomes empty.
        fun DetailsItem.mapDetailsItem(): MaybeValue<Item> {
            return when (this) {
                DetailsItem.RENAME -> Item.RENAME
                DetailsItem.DELETE -> Item.DELETE
                DetailsItem.EDIT_SYMBOL -> Item.SYMBOL
                DetailsItem.EDIT_COORDINATES -> Item.COORDINATE
                else -> null
            }.toMaybeValue()
        }
        fun MaybeValue<Item>.isMenuPresent() = isPresent
        fun MaybeValue<Item>.unwrapMenuItem() = value
        // Filtering on presence first means value is read only from wrappers that hold an Item.
        return detailsMenu
            .itemClicks
            .map { it.mapDetailsItem() }
            .filter { it.isMenuPresent() }
            .map { it.unwrapMenuItem() }
    }

    private fun detailViewButtonClicks(detailsFields: DetailsFieldListAdapter): Observable<Item> {
        // Rename, export, symbol and navigate buttons map to their Item; any other button is
        // dropped.
        fun DetailsFieldListAdapter.ButtonClick.mapButtonClick(): MaybeValue<Item> {
            return when (this) {
                DetailsFieldListAdapter.ButtonClick.RENAME -> Item.RENAME
                DetailsFieldListAdapter.ButtonClick.EXPORT -> Item.EXPORT
                DetailsFieldListAdapter.ButtonClick.SYMBOL -> Item.SYMBOL
                DetailsFieldListAdapter.ButtonClick.NAVIGATE -> Item.NAVIGATE
                else -> null
            }.toMaybeValue()
        }
        fun MaybeValue<Item>.isButtonPresent() = isPresent
        fun MaybeValue<Item>.unwrapButtonItem() = value
        return detailsFields
            .buttonClicks
            .map { it.mapButtonClick() }
            .filter { it.isButtonPresent() }
            .map { it.unwrapButtonItem() }
    }

    private fun detailsFieldClicks(detailsFields: DetailsFieldListAdapter): Observable<Item> {
        fun DataFieldAdapterModel.mapFieldModel(): MaybeValue<Item> {
            // Mapping is keyed on the row's fieldId: only the Collections and Note rows produce an
            // Item, so taps on other rows are ignored.
            return when (fieldId) {
                DataFieldAdapterModel.FieldId.Collections -> Item.COLLECTIONS
                DataFieldAdapterModel.FieldId.Note -> Item.NOTE
                else -> null
            }.toMaybeValue()
        }
        fun MaybeValue<Item>.isFieldPresent() = isPresent
        fun MaybeValue<Item>.unwrapFieldItem() = value
        return detailsFields
            .itemClicks
            .map { it.mapFieldModel() }
            .filter { it.isFieldPresent() }
            .map { it.unwrapFieldItem() }
    }

    private fun downloadMapsButtonClicks(downloadButton: ImageButton): Observable<Item> {
        // Every button click maps to DOWNLOAD_MAPS; the Unit payload carries no information.
        fun Unit.mapDownloadClick(): Item = Item.DOWNLOAD_MAPS
        return downloadButton
            .clicks()
            .map { it.mapDownloadClick() }
    }
}
