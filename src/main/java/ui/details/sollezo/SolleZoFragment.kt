/*
 * Lets the user edit a coordinate in two text fields, top and bottom, and hands the result back
 * through an activity-scoped relay. onViewCreated builds a SolleZoViewModel from the
 * navigation-argument point and from a datum and format taken from saved state or unit
 * preferences. Text changes flow into the view model, and its view-state stream drives the save
 * item, the header text and pendingCoordinate. Saving publishes pendingCoordinate to
 * SaveViewModel.relay and navigates up, while onSaveInstanceState records datum, format and both
 * texts so a recreated view can rebuild the editor.
 */
package ui.details.sollezo

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.CoordinatesEditorBinding
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxrelay2.PublishRelay
import app.sollezo.SolleZoFragmentArgs
import app.sollezo.SolleZoViewModel
import app.sollezo.SolleZoViewModel.SolleZoBottomTopStrings
import app.sollezo.SolleZoViewModel.ViewState
import app.bearing.format.CoordinateFormatter
import geo3.GeoPoint2dDegrees
import geo3.toGeoDatum
import geo3.toGeoPoint2dDegrees
import geomath.CoordinateParser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import logging.Logger2
import androidx.navigation.fragment.NavHostFragment
import app.ui.support.fragmentViewBinding
import app.ui.support.hideSoftInput
import app.units.UnitPreferences

class SolleZoFragment : BaseFragment(R.layout.edit_coordinates_activity) {

    /**
     * Scoped to the activity through viewModels(ownerProducer), so a relay subscriber outside this
     * fragment receives the saved point. A PublishRelay delivers only to subscribers present when
     * accept is called.
     */
    class SaveViewModel : ViewModel() {
        val relay = PublishRelay.create<GeoPoint2dDegrees>()
    }

    @Inject
    lateinit var coordinateParser: CoordinateParser

    @Inject
    lateinit var unitSettings: UnitPreferences

    @Inject
    lateinit var appContext: CoordinateFormatter

    private val navArgs: SolleZoFragmentArgs by navArgs()

    // Shared with the hosting activity so the saved coordinate reaches other screens
    private val sharedViewModel: SaveViewModel by viewModels(ownerProducer = { requireActivity() })

    private val views: CoordinatesEditorBinding by fragmentViewBinding(CoordinatesEditorBinding::bind)

    /**
     * Created in onViewCreated and null before that, which is why onSaveInstanceState checks it.
     */
    private var coordinateEditor: SolleZoViewModel? = null
    private var saveMenuItem: MenuItem? = null

    private val disposables = CompositeDisposable()

    /**
     * Latest point from the view state; it stays null until the stream emits one, and saving then
     * publishes nothing.
     */
    private var pendingCoordinate: GeoPoint2dDegrees? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes nothing when the editor was never created, so a later restore falls back to unit
        // preferences and the navigation argument.
        if (coordinateEditor != null) {
            outState.putParcelable(
                KEY_EDIT_COORDINATES_STATE,
                SolleZoSaveState(
                    coordinateEditor!!.datum,
                    coordinateEditor!!.coordinateFormat,
                    views.topEditText.text.toString(),
                    views.bottomEditText.text.toString()
                )
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val editCoordinateState = savedInstanceState?.getParcelable<SolleZoSaveState>(
            KEY_EDIT_COORDINATES_STATE
        )
        val originalPoint = navArgs.parcelableOriginalPoint.toGeoPoint2dDegrees()
        // Saved values take priority over preferences, so a datum or format in use before
        // recreation is kept.
        val datum = editCoordinateState?.datum ?: unitSettings.datum.toGeoDatum()
        val coordFormat = editCoordinateState?.coordinateFormat ?: unitSettings.coordinateFormat
        // Edited texts are restored only when both are non-null; if either is missing, null is
        // passed to the view model.
        val editedBottomTopStrings =
            if (editCoordinateState?.editedTopText != null && editCoordinateState.editedBottomText != null) {
                SolleZoBottomTopStrings(
                    editCoordinateState.editedTopText,
                    editCoordinateState.editedBottomText
                )
            } else null

        coordinateEditor =
            SolleZoViewModel(
                appContext,
                coordinateParser,
                resources,
                originalPoint,
                datum,
                coordFormat,
                editedBottomTopStrings
            )

        // Fills the fields only on a fresh start. After recreation the fields keep their restored
        // text, which the view model already received as editedBottomTopStrings.
        if (savedInstanceState == null) {
            views.topEditText.setText(coordinateEditor?.topBottomStrings?.top)
            views.bottomEditText.setText(coordinateEditor?.topBottomStrings?.bottom)
        }
        // These don't get saved to state
        views.topSectionHeader.setText(coordinateEditor?.sectionTitles?.top)
        views.bottomSectionHeader.setText(coordinateEditor?.sectionTitles?.bottom)

        views.toolbar.setNavigationOnClickListener(::onNavigateUp)

        requireActivity().menuInflater.inflate(R.menu.edit_coordinates_menu, views.toolbar.menu)
        saveMenuItem = views.toolbar.menu.findItem(R.id.menuItemSave)

        // Results are observed on the main thread because updateUi touches views. An error is only
        // logged, and it ends this subscription.
        disposables.add(
            coordinateEditor!!.viewStateStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewState -> updateUi(viewState) }) { e -> logCoordinateError(e) }
        )
        views.toolbar.setOnMenuItemClickListener(::onMenuItemClick)

        views.topEditText.setOnEditorActionListener(::onEditorAction)
        // RxTextView.textChanges emits the current text on subscribe, so the view model sees the
        // initial field contents at once, not only after the first edit.
        disposables.add(
            RxTextView.textChanges(views.topEditText)
                .subscribe({ text -> onTopTextChanged(text) }) { e -> logTopTextError(e) }
        )

        views.bottomEditText.setOnEditorActionListener(::onEditorAction)
        disposables.add(
            RxTextView.textChanges(views.bottomEditText)
                .subscribe({ text -> onBottomTextChanged(text) }) { e -> logBottomTextError(e) }
        )
    }

    private fun onNavigateUp(menuItem: View) {
        val navController = NavHostFragment.findNavController(this)
        navController.navigateUp()
    }

    private fun logCoordinateError(e: Throwable?) {
        Logger2.logError(e)
    }

    private fun onMenuItemClick(item: MenuItem) = onMenuItemSelected(item.itemId)

    private fun onTopTextChanged(text: CharSequence) {
        coordinateEditor?.onTopTextChanged(text.toString())
    }

    private fun logTopTextError(throwable: Throwable) {
        Logger2.logError(throwable)
    }

    private fun onBottomTextChanged(text: CharSequence) {
        coordinateEditor?.onBottomTextChanged(text.toString())
    }

    private fun logBottomTextError(throwable: Throwable) {
        Logger2.logError(throwable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes every subscription but leaves the container usable, so the next
        // onViewCreated can add new ones.
        disposables.clear()
    }

    private fun updateUi(viewState: ViewState) {
        // The flag enables or disables the save item; the item itself remains in the menu.
        saveMenuItem?.isEnabled = viewState.isSaveMenuItemVisible
        views.coordinates.text = viewState.headerText
        pendingCoordinate = viewState.updatedPoint
    }

    /**
     * The Done action drops focus and hides the keyboard, and returning true marks every editor
     * action as handled.
     */
    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            v.clearFocus()
            v.hideSoftInput()
        }
        return true
    }

    private fun onMenuItemSelected(itemId: Int): Boolean {
        when (itemId) {
            R.id.menuItemSave -> {
                // Publishes only when a point is pending, but navigates up in either case.
                pendingCoordinate?.let(sharedViewModel.relay::accept)
                NavHostFragment.findNavController(this).navigateUp()
                return true
            }
            else -> {
                return false
            }
        }
    }

    companion object {
        private const val KEY_EDIT_COORDINATES_STATE = "EDIT_COORDINATES_STATE"
    }
}
