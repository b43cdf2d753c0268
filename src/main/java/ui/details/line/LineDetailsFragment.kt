/*
 * Shows the details page of one saved track, route or course. It loads the library record and the
 * stored line data and turns them into a display model. It then renders a map fitted to the line
 * and a list of data fields, and handles the menu and button actions: rename, recolor, copy as
 * another type, edit, recalculate, delete, navigate and share. All screen state lives in one
 * BehaviorRelay of immutable LineDetailsState. Each stream subscribed in onResume replaces one
 * field of the latest value, while two combined streams react to it: one positions the map, the
 * other rebuilds the menu and the field list. onCreate must seed the relay before any updater
 * runs, because every updater copies stateRelay.value and only logs when it is null.
 */
package ui.details.line

import app.elevation.ElevationProfileFragmentArgs
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.map.MapStateStore
import app.map.RegionSettingsSource
import app.map.isAlwaysOnOrEnabled
import com.garmin.android.apps.explore.R
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.explore.assets.LineColor
import com.garmin.explore.devicedefs.smart.NavigationType
import com.garmin.explore.library.datastore.LineType
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import com.jakewharton.rxbinding3.view.layoutChanges
import com.jakewharton.rxrelay2.BehaviorRelay
import app.details.DataFieldListBuilder
import app.details.DetailsFormatters
import app.details.DetailsMenuController
import app.details.MapInsets
import app.details.applyMapSize
import app.details.lineIconRes
import dagger.android.DispatchingAndroidInjector
import devices.ExploreDeviceFeaturesDataSource
import app.map.MapConnectionManager
import library.LibraryLineMapper
import library.getBounds
import library.getGeoSystem
import library.forModel
import library.statisticsFor
import library.toCollectionOrAllName
import geomath.GeoCoordinateSystem
import app.library.entity.LibraryDao
import app.library.entity.CollectionUuidAndName
import app.library.entity.CollectionEditor
import linedata.LineDataStore
import app.linedetails.CoordinateWarningDialog
import app.linedetails.LineDetailsFragmentArgs
import app.linedetails.LineDetailsDirections
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import app.map2.MapConfigProvider
import app.map2.MapHostObserverFactory
import app.navigation.NavigationMasterViewModelFactory
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import display.assets.colorValue
import location.ExploreLocationManager
import geolocation.GeolocationManager
import app.mapsettings.MapSettingsViewModelFactory
import geo3.GeoPoint2dDegrees
import geo3.MapView
import geo3.MapViewFactory
import geo3.Rect2
import geo.center
import geo.emptyGeoPoint
import geo3.fitGeoRectToCopy
import geo3.deflate
import geo3.requiresConversion
import geo.pathLength
import geo3.toGcj02
import geo3.toGeoPoint
import geo.toGeoRect
import geo3.MapSource
import geo.toParcelableLength
import geo.toParcelablePoint
import geo.toParcelableRect
import geo.toAngle
import app.units.UnitPreferences
import share.createLinesShareIntent
import share.createShareChooser
import share.createShareReceiverIntentSender
import app.bearing.format.BearingFormatter
import app.bearing.format.DistanceFormatter
import app.bearing.format.chooseDisplayUnit
import qs.Distance
import app.dialog.ConfirmationDialog
import app.dialog.ErrorMessageDialog
import app.dialog.ObjectRenameDialogFragment
import app.dialog.showIfAbsent
import app.library.entity.DeviceDao
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import ui.collection.adddevicecollection.TelneNiaDialog
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import geo3.toGeoPoint2dDegrees
import u30.LineShareInfo
import ui.china.ChinaMapsModeActivity
import ui.collection.LibraryObjectModel
import ui.collection.collectionitems.DeleteItemsDialogFragment
import ui.collection.collectionitems.ItemType
import ui.collection.collectionitems.UUIDAndItemType
import ui.details.DataFieldAdapterModel
import ui.details.DataFieldModelData
import ui.details.DetailsFieldListAdapter
import ui.details.DetailsItem
import ui.details.colorpicker.ColorPickerActivity
import ui.gpx.GpxFeature
import ui.lineedit.LineEditUtils
import ui.map.MapAnnotationObserver
import ui.map.MapFragment
import ui.map.MapLineObserver
import ui.map.MapLinePoints
import ui.map.MapLines
import ui.map.MapViewArguments
import ui.map.MapViewConfiguration
import ui.map.MapWaypoints
import ui.map.mapsettings.MapSettingsPageState
import ui.map.mapsettings.MapSettingsSharedViewModel
import ui.navigationv2.model.NavigationItem
import ui.navigationv2.model.NavigationStarterSource
import ui.navigationv2.util.NavigationStartActionHandler
import ui.navigationv2.viewmodel.NavigationMasterFragmentViewModel
import ui.settings.units.BearingReference
import ui.settings.units.DistanceSystem
import ui.stringformat.CollectionFormatter
import ui.stringformat.DateFormatter
import util.DeviceCollectionHelper
import util.ReverseGeocodingManager
import logging.Logger2 as Log
import app.ui.support.fragmentViewBinding
import support.LineColorSupport
import extensions.findNavControllerSafely
import app.ui.support.setVisibleOrHidden
import app.resources.ViewIds as NavigationIds
import app.binding.MapBinding as DetailsActivityBinding
import app.settings3.UserPromptPreferences
import base.BaseFragment

/**
 * Hosts the embedded map through MapConfigProvider, and receives callbacks from the coordinate
 * warning, line conversion and rename dialogs, which set this fragment as their target.
 */
class LineDetailsFragment : BaseFragment(R.layout.details_activity), MapConfigProvider,
	CoordinateWarningDialog.ConvertWarningListener, ConvertLineDialogFragment.ConvertLineListener,
	ObjectRenameDialogFragment.ObjectRenameDialogListener {

	/**
	 * @property views Backing view binding that holds references to the views in the layout
	 */
	private val views: DetailsActivityBinding by fragmentViewBinding(DetailsActivityBinding::bind)

	/**
	 * @property viewConfiguration The configuration to apply.
	 */
	override val mapViewConfiguration = MapViewConfiguration.LineDetail

	/**
	 * @property disposables Maintains all the event subscriptions and allows them to be
	 * cleared on pause.
	 */
	private val disposables = CompositeDisposable()

	/**
	 * @property stateRelay Holds the last emitted immutable state of the current Details page
	 */
	internal val stateRelay = BehaviorRelay.create<LineDetailsState>()

	/**
	 * Activity-scoped, so the same instance is shared with other fragments of the activity; the
	 * factory is only invoked on first access, after injection.
	 */
	private val navigationMasterViewModel: NavigationMasterFragmentViewModel by activityViewModels {
		viewModelFactory.createViewModelFactory()
	}
	/**
	 * The factory reads the injected mapController, so this delegate must not be touched before
	 * injection has run; the first use here is in onViewCreated.
	 */
	private val mapSettingsViewModel: MapSettingsSharedViewModel by activityViewModels {
		mapSettingsRepository.create(mapController)
	}

	/**
	 * Its itemClicks stream is subscribed in onResume and routed to onDetailsItemClicked;
	 * setupMenu binds it to the toolbar in onViewCreated.
	 */
	private val menuController = DetailsMenuController()

	private val args: LineDetailsFragmentArgs by navArgs()

	/**
	 * @property fieldAdapter The adapter used to present data in the RecyclerView.
	 */
	private lateinit var fieldAdapter: DetailsFieldListAdapter

	/**
	 * Set by updateMenuAndFields each time the model renders; until then shareGpxFile silently
	 * does nothing.
	 */
	private var lineShareInfo: LineShareInfo? = null

	/**
	 * Camera computed by renderMap for the line bounds; edit, recalculate, map click, navigate
	 * scale and map settings all read it and return early or pass null while it is still unset.
	 */
	private var currentMapState: MapView? = null

	/**
	 * Injected Dependencies
	 */
	@Inject
	internal lateinit var androidInjector: DispatchingAndroidInjector<Fragment>
	@Inject
	internal lateinit var mapController: MapStateStore
	@Inject
	internal lateinit var mapAnnotationObserver: MapAnnotationObserver
	@Inject
	internal lateinit var mapLineObserver: MapLineObserver
	@Inject
	internal lateinit var mapLines: MapLines
	@Inject
	internal lateinit var mapLinePoints: MapLinePoints
	@Inject
	internal lateinit var mapWaypoints: MapWaypoints
	@Inject
	internal lateinit var dataFieldFactory: DetailsFormatters
	@Inject
	internal lateinit var settingsRepository: UnitPreferences
	@Inject
	internal lateinit var sessionFlags: UserPromptPreferences
	/**
	 * Source of coordinateSystemFlow, whose values become mapCoordinateSystem in the state.
	 */
	@Inject
	internal lateinit var lineRepository: RegionSettingsSource
	@Inject
	internal lateinit var libraryRepository: LibraryDao
	/**
	 * Its updateName and updateColor completions are awaited with blockingAwait, so callers
	 * dispatch them to the io scheduler.
	 */
	@Inject
	internal lateinit var lineDataStore: CollectionEditor
	@Inject
	internal lateinit var libraryDao: LibraryDao
	@Inject
	internal lateinit var gcmCacheDevicesDao: GcmCacheDevicesDao
	@Inject
	internal lateinit var mapConnectionManager: MapConnectionManager
	@Inject
	internal lateinit var deviceDao: DeviceDao
	/**
	 * load runs synchronously inside the library chain in onResume, on the io scheduler.
	 */
	@Inject
	internal lateinit var lineDataLoader: LineDataStore
	@Inject
	internal lateinit var libraryObjectMapper: LibraryLineMapper
	@Inject
	internal lateinit var locationManager: ExploreLocationManager
	@Inject
	internal lateinit var collectionFormatter: CollectionFormatter
	@Inject
	internal lateinit var distanceFormatter: DistanceFormatter
	@Inject
	internal lateinit var dateFormatter: DateFormatter
	@Inject
	internal lateinit var bearingFormatter: BearingFormatter
	@Inject
	internal lateinit var mapInsetsProvider: MapInsets
	@Inject
	internal lateinit var mapCamera: MapViewFactory
	@Inject
	internal lateinit var gpxFeature: GpxFeature
	@Inject
	internal lateinit var mapLifecycleObserver: MapHostObserverFactory
	@Inject
	internal lateinit var locationSettings: GeolocationManager.LocationPreferences
	@Inject
	internal lateinit var deviceFeatures: ExploreDeviceFeaturesDataSource
	@Inject
	internal lateinit var mapSettingsRepository: MapSettingsViewModelFactory
	@Inject
	internal lateinit var reverseGeocoder: ReverseGeocodingManager
	/**
	 * Only selectedGroup is read, by canRecalculate.
	 */
	@Inject
	internal lateinit var routingSettings: MapConnectionManager
	@Inject
	internal lateinit var featureFlags: LineEditUtils
	@Inject
	internal lateinit var viewModelFactory: NavigationMasterViewModelFactory
	@Inject
	internal lateinit var deviceCollectionHelper: DeviceCollectionHelper

	private lateinit var navigationStartActionHandler: NavigationStartActionHandler

	/**
	 * Parsed from the navigation arguments in onCreate; every method that reads it relies on
	 * onCreate having run first.
	 */
	private lateinit var lineUuid: UUID
	/**
	 * Comes from the arguments or, failing that, the launch URI; it picks the title, menu items,
	 * field layout and map point filter.
	 */
	private lateinit var lineType: LineType
	/**
	 * Set from the arguments; it changes the toolbar title and gates the non-course device check
	 * and the TelneNiaDialog prompt.
	 */
	internal var isNewLine: Boolean = false

	/**
	 * Opens the details page of the line that was created by a conversion.
	 */
	private fun openLineDetails(newUuid: UUID, lineType: LineType) {
		// The converted line has its own UUID, so a new details destination is pushed for it; the
		// current page stays on the back stack.
		val navController = findNavControllerSafely()
		navController.navigate(
			LineDetailsDirections.convertedLineDetails(
				newUuid.toString(), lineType.name, true
			)
		)
	}

	/** This is called whenever a menu item of the details view is clicked
	 *
	 * @param item The menu item that received the event
	 * */
	private fun onDetailsItemClicked(item: DetailsItem) {
		/** Get the name of this line (set to date if no recorded name)*/
		val name =
			stateRelay.value?.lineDetailsModel?.name
				?.takeIf { it.isNotEmpty() }
				?: dateFormatter.formatDateWithYear(stateRelay.value?.lineDetailsModel?.creationDate ?: Date())
		// Each menu item either opens a dialog whose result comes back through a listener method,
		// or navigates directly.
		when (item) {
			DetailsItem.DELETE -> {
				/** Delete the collection item */
				val deleteDialog = DeleteItemsDialogFragment.create(
					setOf(UUIDAndItemType(lineUuid, lineType.toItemType())),
					true
				)
				deleteDialog.show(parentFragmentManager, "DELETE_DIALOG_TAG")
			}
			// Editing needs the current camera for the editor's start position, so the click is
			// ignored until renderMap has run.
			DetailsItem.EDIT -> {
				val currentMap = currentMapState ?: return
				/** Check for coordinate system mismatch... */
				if (stateRelay.value?.lineDetailsModel?.coordinateSystem != stateRelay.value?.mapCoordinateSystem) {
					/** Show coordinate system mismatch warning. */
					val dialog = CoordinateWarningDialog.newInstance()
					// Setting this fragment as target is what lets the dialog call back into
					// onConfirmed.
					dialog.setTargetFragment(this, 0)
					// The tag keeps repeated clicks from stacking dialogs, and onConfirmed uses
					// the same tag to find and dismiss it.
					showIfAbsent(
						parentFragmentManager,
						"WARNING_DIALOG_TAG",
						dialog
					)
					// When the systems differ, the editor is only reached through onConfirmed
					// after the user accepts the warning.
					return
				}
				val pos = currentMap.mapCenter
				val scale = currentMap.scale.toFloat()
				val lineId = lineUuid
				navigateToLineEditor(pos, scale, lineId, name, false)
			}
			// Same checks and flow as EDIT, but the editor is opened with recalculate set to true.
			DetailsItem.RECALCULATE -> {
				val currentMap = currentMapState ?: return
				/** Check for coordinate system mismatch... */
				if (stateRelay.value?.lineDetailsModel?.coordinateSystem != stateRelay.value?.mapCoordinateSystem) {
					/** Show coordinate system mismatch warning. */
					val dialog = CoordinateWarningDialog.newInstance()
					dialog.setTargetFragment(this, 0)
					showIfAbsent(
						parentFragmentManager,
						"WARNING_DIALOG_TAG",
						dialog
					)
					return
				}
				val pos = currentMap.mapCenter
				val scale = currentMap.scale.toFloat()
				val lineId = lineUuid
				navigateToLineEditor(pos, scale, lineId, name, true)
			}
			// The conversion itself happens inside ConvertLineDialogFragment; success returns
			// through onLineConverted and failure through onConvertFailed.
			DetailsItem.COPY, DetailsItem.COPY_AS_COURSE,
			DetailsItem.COPY_AS_TRACK, DetailsItem.COPY_AS_ROUTE -> {
				/** Copy the selected line as the selected type */
				val newType = when (item) {
					DetailsItem.COPY_AS_COURSE -> LineType.COURSE
					DetailsItem.COPY_AS_ROUTE -> LineType.ROUTE
					DetailsItem.COPY_AS_TRACK -> LineType.TRACK
					else -> LineType.COURSE
				}

				val convertLineDialog = ConvertLineDialogFragment.newInstance(
					lineUuid,
					lineType,
					newType
				)
				// Target fragment wiring is what lets the ConvertLineListener callbacks reach this
				// fragment.
				convertLineDialog.setTargetFragment(this, 0)
				showIfAbsent(
					parentFragmentManager,
					"CONVERT_COURSE_TAG",
					convertLineDialog
				)
			}
			DetailsItem.RENAME -> {
				/** Rename the collection item */
				showRenameDialog()
			}
			DetailsItem.EDIT_COLOR -> {
				val intent = ColorPickerActivity.createIntent(requireActivity())
				// The picked color is handled in onActivityResult under COLOR_PICK_REQUEST.
				startActivityForResult(intent, COLOR_PICK_REQUEST)
			}
			else -> {
				// no-op
			}
		}
	}

	/**
	 * Only the collections field reacts; it opens library selection with this line preselected so
	 * its collection membership can be changed.
	 */
	private fun onFieldClicked(item: DataFieldAdapterModel) {
		when (item.fieldId) {
			DataFieldAdapterModel.FieldId.Collections -> {
				val selectedItem = UUIDAndItemType(lineUuid, lineType.toItemType())
				val action = LineDetailsDirections.librarySelect(selectedItem)
				findNavControllerSafely().navigate(action)
			}
			else -> Unit
		}
	}

	/**
	 * Handles the action and line buttons that updateMenuAndFields adds to the field list.
	 */
	private fun onFieldButtonClicked(buttonClick: DetailsFieldListAdapter.ButtonClick) {
		when (buttonClick) {
			DetailsFieldListAdapter.ButtonClick.EXPORT -> {
				shareGpxFile()
			}
			// Same color picker flow as the EDIT_COLOR menu item.
			DetailsFieldListAdapter.ButtonClick.SYMBOL -> {
				val intent = ColorPickerActivity.createIntent(requireActivity())
				startActivityForResult(intent, COLOR_PICK_REQUEST)
			}
			DetailsFieldListAdapter.ButtonClick.RENAME -> {
				showRenameDialog()
			}
			DetailsFieldListAdapter.ButtonClick.POINTS -> {
				val softKeysController = findNavControllerSafely()
				softKeysController.navigate(
					LineDetailsDirections.pointsList(
						lineUuid.toString()
					)
				)
			}
			DetailsFieldListAdapter.ButtonClick.ELEVATION -> {
				// Unlike the other name lookups, an empty name is kept here; only a null name
				// falls back to the formatted creation date.
				val name = stateRelay.value?.lineDetailsModel?.name ?: stateRelay.value?.lineDetailsModel?.creationDate?.let {
					dateFormatter.formatDateWithYear(it)
				}
				val softKeysController = findNavControllerSafely()
				// Navigates by destination id with an explicitly built argument bundle instead of
				// a generated direction.
				softKeysController.navigate(NavigationIds.instance().elevationProfile,
					ElevationProfileFragmentArgs(lineUuid.toString(), lineType.name, name.toString()).toBundle())
			}
			// The center point is the middle of the line bounds and is null when the model has no
			// bounds; the scale is null before the map has been rendered.
			DetailsFieldListAdapter.ButtonClick.NAVIGATE -> {
				navigationMasterViewModel.handleNavigationButtonClick(
						NavigationItem.LibraryItem(
							itemUuid = lineUuid,
							type = NavigationType.SavedLine,
							itemName = lineDisplayName(),
							centerPoint = stateRelay.value?.lineDetailsModel?.mbr?.toGeoRect()?.center()?.toParcelablePoint(),
							scale = currentMapState?.scale?.toFloat(),
							itemType = lineType.toReferenceType()
					),
					navigationStarterSource = NavigationStarterSource.DetailsPage
				)
			}
			else -> Unit
		}
	}

	/**
	 * Query the line data for the current model
	 *
	 * @param model The data record for the current item
	 */
	private fun pairLineWithSelection(
		model: LibraryObjectModel.LibraryLineModel
	) = model to lineDataLoader
		.load(lineUuid)

	/**
	 * Merge the data record from the DB with the line data to produce
	 * the model for display.
	 *
	 */
	private fun applyLineData(data: Pair<LibraryObjectModel.LibraryLineModel, LibraryLineDataProto.LineData>): LineDetailsModel {
		// The pair comes from pairLineWithSelection: the library record and the decoded line data
		// for the same UUID.
		val (libraryLine, trackBinary) = data
		// Combines the record with the stored data into points; statistics come from the same
		// pair.
		val points = libraryLine.forModel(trackBinary)
		val statistics = libraryLine.statisticsFor(trackBinary)
		// Null bounds mean there is no camera and no reverse geocoding, the model's mbr stays
		// null, and renderMap then leaves the map untouched.
		val bounds = points.getBounds()
		// A camera is created at zoom 15 around the bounds center and then fitted to the whole
		// rectangle; here it only feeds the reverse geocoder, not the visible map.
		val scaledMapCenter = bounds?.let { mapBounds ->
			mapCamera.create(mapBounds.center(), 15)
				.fitGeoRectToCopy(geoRect = mapBounds)
		}
		// Null for a line with no positions; the model then stores emptyGeoPoint as its start
		// point.
		val firstPoint = points.segmentedLine.positions.firstOrNull()

		// Geocoding needs both a camera and a start point; because the chain runs on the io
		// scheduler, this lookup does not block the main thread.
		val location =
			if (scaledMapCenter != null && firstPoint != null)
				reverseGeocoder.getClosestMapPick(
					scaledMapCenter,
					firstPoint
				) else null

		/** Use the recorded distance, or the length of the points when none was recorded */
		val length = statistics.length.takeUnless { it == Distance(0 * 1000.0) }?.toParcelableLength()
			?: pathLength(points.segmentedLine.positions).toParcelableLength()

		/** Get the model of this from the selected map state */
		val mainModel = LineDetailsModel(
			libraryLine.uuid,
			libraryLine.name,
			libraryLine.color.rawIndex,
			libraryLine.creationDate,
			points.segmentedLine.positions.size,
			statistics.startDate ?: libraryLine.creationDate,
			length,
			(firstPoint ?: emptyGeoPoint()).toParcelablePoint(),
			bounds?.toParcelableRect(),
			points.getGeoSystem(),
			locationManager.lastKnownPoint.toParcelablePoint(),
			location?.title,
			gpxFeature.presence == GpxFeature.Presence.INSTALLED,
			lineType
		)
		// The returned model replaces only lineDetailsModel in the state; the other fields are
		// kept by onLineModel.
		return mainModel
	}

	/**
	 * Each library emission rebuilds the whole model, so shouldShowExportButton is reset to the
	 * value computed in applyLineData.
	 */
	private fun onLineModel(mainModel: LineDetailsModel) {
		stateRelay.value?.let {
			stateRelay.accept(
				it.copy(lineDetailsModel = mainModel)
			)
		} ?: Log.error("Unexpectedly null BehaviorRelay")
	}

	/**
	 * The new map coordinate system is compared with the line's in the EDIT and RECALCULATE checks
	 * and in updateMenuAndFields.
	 */
	private fun onCoordinateSystemChanged(newCoordinateSystem: GeoCoordinateSystem) {
		stateRelay.value?.let {
			stateRelay.accept(
				it.copy(mapCoordinateSystem = newCoordinateSystem)
			)
		} ?: Log.error("Unexpectedly null BehaviorRelay")
	}

	/**
	 * The list holds the collections that contain this line; besides updating the state, it
	 * restricts map waypoints to points of those same collections.
	 */
	private fun onWaypointsChanged(waypoints: List<CollectionUuidAndName>) {
		stateRelay.value?.let {
			stateRelay.accept(
				it.copy(collections = waypoints.map(CollectionUuidAndName::toCollectionOrAllName))
			)
		} ?: Log.error("Unexpectedly null BehaviorRelay")
		mapWaypoints.setFilter(
			MapWaypoints.WaypointFilter.ShowCollectionsPoints(
				waypoints.map { it.uuid }
			)
		)
	}

	/**
	 * The distance system chooses the units in the subtitle and the data fields.
	 */
	private fun onDistanceSystemChanged(distanceSystem: DistanceSystem) {
		stateRelay.value?.let {
			stateRelay.accept(
				it.copy(distanceSystem = distanceSystem)
			)
		} ?: Log.error("Unexpectedly null BehaviorRelay")
	}

	/**
	 * The bearing reference is handed to DataFieldListBuilder for the bearing field.
	 */
	private fun onBearingReferenceChanged(bearingReference: BearingReference) {
		stateRelay.value?.let {
			stateRelay.accept(
				it.copy(bearingReference = bearingReference)
			)
		} ?: Log.error("Unexpectedly null BehaviorRelay")
	}

	/**
	 * Only states whose model has an mbr move the camera; the result is kept as currentMapState
	 * for later actions.
	 */
	private fun renderMap(state: LineDetailsState) {
		state.lineDetailsModel?.mbr?.let { mbr ->
			val mapRect = Rect2(views.map.width, views.map.height)
				.deflate(mapInsetsProvider.insets)
			// setScreenBounds is called before create so the factory builds cameras for this
			// view's inset rectangle, and the fit uses the same rectangle.
			val factory = mapCamera
			factory.setScreenBounds(mapRect)
			val mapCenter = factory
				.create(mbr.toGeoRect().center(), 15)
				.fitGeoRectToCopy(
					geoRect = mbr.toGeoRect(),
					screenBounds = mapRect
				)
			// Projection and stored camera are set together so the visible map and currentMapState
			// agree.
			mapController.setProjection(mapCenter)
			currentMapState = mapCenter
		}
	}

	/**
	 * Runs for every page state pushed to the shared settings view model; it navigates only when
	 * there is both a rendered camera and a non-null page state.
	 */
	private fun onMapSettingsChanged(state: MapSettingsPageState?) {
		val visibleBounds = currentMapState?.getVisibleRect()
		if (visibleBounds != null && state != null) {
			val action = LineDetailsDirections.mapSettings(
				mbr = visibleBounds.toParcelableRect(),
				state = state
			)
			findNavControllerSafely().navigate(action)
		}
	}

	/**
	 * Opens the editor on this existing line, so newLine is always false; the scale is passed as a
	 * one-element float array.
	 */
	private fun navigateToLineEditor(
		pos: GeoPoint2dDegrees,
		scale: Float,
		lineId: UUID,
		lineName: String,
		recalculate: Boolean
	) {
		// The editor opens at the given center and scale, keeping the view the user had on the
		// details map.
		val action =
			LineDetailsDirections.lineEdit(
				initialCenter = pos.toParcelablePoint(),
				lineUuid = lineId.toString(),
				initialScale = floatArrayOf(scale),
				newLine = false,
				lineName = lineName,
				recalculateCourse = recalculate
			)
		findNavControllerSafely().navigate(action)
	}

	/**
	 * Does nothing until updateMenuAndFields has set lineShareInfo.
	 */
	private fun shareGpxFile() {
		lineShareInfo?.let {
			val shareIntent = createLinesShareIntent(
				it.uuid,
				it.name,
			)
			// The share intent is wrapped in a chooser with an IntentSender callback built by
			// createShareReceiverIntentSender.
			startActivity(
				createShareChooser(
					requireContext(),
					shareIntent,
					resources.getText(R.string.label_share_gpx_file),
					createShareReceiverIntentSender(requireContext())
				)
			)
		}
	}

	/**
	 * The old name may be null; the formatted creation date is given to the dialog as default
	 * text, with the current date used when there is no model.
	 */
	private fun showRenameDialog() {
		val oldName = stateRelay.value?.lineDetailsModel?.name
		val defaultText = (stateRelay.value?.lineDetailsModel?.creationDate ?: Date())
			.let { dateFormatter.formatDateWithYear(it) }

		val renameDialog = ObjectRenameDialogFragment.newInstance(oldName, defaultText)
		// The result comes back through onObjectRenamed.
		renameDialog.setTargetFragment(this, 1)
		renameDialog.show(parentFragmentManager, "OBJECT_RENAME_DIALOG_FRAGMENT_TAG")
	}

	/**
	 * Combines the formatted length and the geocoded place name; for example "5.2 km" and
	 * "Lakeside" give the combined template string, while a single value is returned alone and
	 * neither gives null.
	 */
	private fun buildSubtitle(state: LineDetailsState): String? {
		val distanceValue = state.lineDetailsModel?.length?.let {
			// chooseDisplayUnit picks the unit from the raw length value within the state's
			// distance system.
			distanceFormatter.formatDistanceOrNull(MapSource.toLength(it), state.distanceSystem.chooseDisplayUnit(it.value))
		}

		val location = state.lineDetailsModel?.reverseGeocoding
		// this is a simple text joining because of this string requirements.
		return if (!distanceValue.isNullOrEmpty() && !location.isNullOrEmpty()) {
			// Null when the fragment is detached, so the subtitle is then left out.
			context?.getString(R.string.distance_and_location_text_with_center_point, distanceValue, location)
		} else if (!distanceValue.isNullOrEmpty()) {
			distanceValue
		} else if (!location.isNullOrEmpty()) {
			location
		} else {
			null
		}
	}

	/**
	 * User accepted the coordinate mismatch dialog. Continue editing.
	 */
	override fun onConfirmed() {
		// Remove the warning dialog
		(
			parentFragmentManager.findFragmentByTag("WARNING_DIALOG_TAG")
				as? CoordinateWarningDialog
			)?.dismiss()

		// Navigate to line editor.
		val pos = currentMapState?.mapCenter?.toGcj02() ?: return
		// Both the center and the scale must exist, otherwise the confirmation does nothing; the
		// center is passed through toGcj02 first.
		val scale = currentMapState?.scale?.toFloat() ?: return

		// Empty or null names fall back to the formatted creation date, as in
		// onDetailsItemClicked.
		val name =
			stateRelay.value?.lineDetailsModel?.name.takeIf { !it.isNullOrEmpty() }
				?: let {
					dateFormatter.formatDateWithYear(stateRelay.value?.lineDetailsModel?.creationDate ?: Date())
				}
		val lineId = lineUuid
		// Always opens the editor without recalculation, whichever menu item raised the warning.
		navigateToLineEditor(pos, scale, lineId, name, false)
	}

	/**
	 * Handles only the color picker result; anything else goes to the superclass.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		if (requestCode == COLOR_PICK_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
			// The color picker stores its choice in the COLOR_INDEX_EXTRA extra; if that extra is
			// missing, blue is used.
			val colorIdx = data.getIntExtra("COLOR_INDEX_EXTRA", LineColor.BLUE.rawIndex)
			// setLineColor blocks until the write completes, so it runs on the io scheduler; the
			// new color reaches the screen through the library stream.
			Schedulers.io().scheduleDirect { setLineColor(colorIdx) }
		}
	}

	/**
	 * Sets the line identity and seeds the state relay before any lifecycle method subscribes to
	 * it.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// UUID.fromString throws on a malformed id, so a bad argument fails fragment creation.
		lineUuid = UUID.fromString(args.uuid)
		// Falls back to the launch URI when the argument is missing and fails with an error when
		// neither gives a type; LineType.valueOf also throws on unknown names.
		val rawLineType = args.lineType ?: parseLineTypeFromUri() ?: error("Unknown line type")
		lineType = LineType.valueOf(rawLineType)
		isNewLine = args.newLine
		// A saved state restores the full previous screen, including the loaded model, so the map
		// and fields can render before data reloads.
		val initialState =
			savedInstanceState?.getParcelable<LineDetailsState>(LINE_DETAILS_STATE)
		if (initialState == null) {
			stateRelay.accept(
				LineDetailsState(
					lineDetailsModel = null,
					collections = emptyList(),
					distanceSystem = settingsRepository.distanceSystem,
					userLocation = null,
					userDeclination = null,
					bearingReference =
					settingsRepository
						.bearingReferencePreference
						.defaultValue() as BearingReference,
					mapCoordinateSystem = GeoCoordinateSystem.DEFAULT
				)
			)
		} else {
			stateRelay.accept(initialState)
		}
		// Registered in onCreate so the delete result is still received after the fragment is
		// recreated.
		addDeleteCompletedListener()

		// The prompt is considered only on first creation, not after a configuration change.
		handleTelneNia(savedInstanceState == null)
	}

	/**
	 * clear keeps the CompositeDisposable usable, so onResume can add new subscriptions to it.
	 */
	override fun onPause() {
		super.onPause()
		/** Clear all our subscriptions on Pause */
		disposables.clear()
	}

	/**
	 * Every subscription is rebuilt on each resume and torn down in onPause.
	 */
	override fun onResume() {
		super.onResume()
		/** Subscribe to all the data streams of interest. */
		disposables.add(
			menuController.itemClicks
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					this::onDetailsItemClicked,
					this::onDetailsItemError
				)
		)
		// fieldAdapter is assigned in onViewCreated, which runs before onResume, so it is
		// initialised here.
		disposables.add(
			fieldAdapter.itemClicks
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onFieldClicked)
		)

		disposables.add(
			fieldAdapter.buttonClicks
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onFieldButtonClicked)
		)

		// pairLineWithSelection loads the line data synchronously, so this chain is subscribed on
		// the io scheduler, where applyLineData also builds the model. The relay is written on the
		// main thread.
		disposables.add(
			// attempt to get the line matching the [lineUuid] from the Library
			libraryRepository.observeLine(
				lineUuid
			).toObservable()
				.compose(libraryObjectMapper.lineMapper)
				.map(this::pairLineWithSelection)
				.map(this::applyLineData)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onLineModel) { Log.exception(it) }
		)
		// Coordinate system updates drive the mismatch checks and map visibility.
		disposables.add(
			lineRepository.coordinateSystemFlow
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					this::onCoordinateSystemChanged,
					this::onCoordinateSystemError
				)
		)
		// Null entries are dropped before the list is stored.
		disposables.add(
			libraryRepository
				.observeObjectsForUuid(lineUuid)!!
				.map { names -> names.filterNotNull() }
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onWaypointsChanged)
		)

		disposables.add(
			settingsRepository.distanceSystemObservable
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onDistanceSystemChanged)
		)
		disposables.add(
			settingsRepository.bearingReferenceObservable
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onBearingReferenceChanged)
		)

		// Waits for states with a loaded model and for a layout pass; takeUntil completes the
		// layout stream once the map has a nonzero size, after which combineLatest reuses that
		// last layout and each later state re-renders the map.
		disposables.add(
			Observable.combineLatest(
				stateRelay.filter { it.lineDetailsModel != null },
				views.map.layoutChanges()
					.takeUntil { views.map.width > 0 && views.map.height > 0 },
				BiFunction { a: LineDetailsState, _: Unit -> a }
			)
				.subscribe(
					this::renderMap,
					this::onMapStateError
				)
		)

		// A missing location is mapped to emptyGeoPoint, and repeated identical points are dropped
		// before reaching the state.
		disposables.add(
			locationManager.getPhoneLocationUpdates()
				.map { it.orNull()?.point ?: emptyGeoPoint() }
				.distinctUntilChanged()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					this::onStartPointChanged,
					this::onStartPointError
				)
		)

		// Pairs each state with whether any navigation-capable device exists; because the state is
		// compared by equality, identical pairs do not rebuild the fields.
		disposables.add(
			Observable.combineLatest(
				stateRelay,
				deviceFeatures.navigationCapableDevices,
				BiFunction { lineDetailsState: LineDetailsState, navigationCapableUnitIds: List<*> ->
					Pair(lineDetailsState, navigationCapableUnitIds.isNotEmpty())
				}
			)
				.filter { (lineDetailsState, _) -> lineDetailsState.lineDetailsModel != null } // Only trigger once the model is loaded
				.distinctUntilChanged()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::updateMenuAndFields)
		)

		// The check runs only for newly created courses; it is launched in the view lifecycle
		// scope, so it is cancelled when the view is destroyed.
		if (lineType == LineType.COURSE && isNewLine) {
			viewLifecycleOwner.lifecycleScope.launch {
				// Emits display names of devices whose sync capabilities lack COURSES, recomputed
				// only when the set of unit ids changes; a device with no capabilities counts as
				// not supporting courses.
				val devicesNotSupportingCourses = gcmCacheDevicesDao.observeDevices()
					.asFlow()
					.distinctUntilChangedBy { devices -> devices.map { it.unitId } }
					.map { devices ->
						devices.filterNot { deviceDao.fetchSyncCapabilities(it.unitId).orEmpty().contains(ExploreLibrarySyncService.SyncCapability.COURSES) }.map { it.displayName }
					}
					.filter {
						// Empty results are skipped, so firstOrNull suspends until some device
						// lacks course support or the device flow completes.
						it.isNotEmpty()
					}
					.firstOrNull()
				// The session flag makes the dialog appear at most once while it stays false, even
				// though onResume relaunches this check.
				if (devicesNotSupportingCourses != null && sessionFlags.shouldMakeCheckForNonCourseCapableDevices &&
					devicesNotSupportingCourses.isNotEmpty()
				) {
					sessionFlags.shouldMakeCheckForNonCourseCapableDevices = false

					// One name uses the single template, for example "Watch A"; several are
					// joined, so ["A", "B"] becomes "A, B" in the multiple template.
					val message = when {
						devicesNotSupportingCourses.isEmpty() ->
							getString(
								R.string.alert_message_non_course_devices_found_single,
								getString(R.string.message_details_label_device)
							)
						devicesNotSupportingCourses.size == 1 ->
							getString(
								R.string.alert_message_non_course_devices_found_single,
								devicesNotSupportingCourses.first()
							)
						else ->
							getString(
								R.string.alert_message_non_course_devices_found_multiple,
								devicesNotSupportingCourses.joinToString(", ")
							)
					}

					val dialog = ConfirmationDialog.newInstance(
						resources.getString(R.string.alert_title_non_course_devices_found),
						message,
						resources.getString(R.string.button_title_ok),
						null
					)

					// Target fragment wiring routes the dialog's result back to this fragment.
					dialog.setTargetFragment(this@LineDetailsFragment, 0)
					dialog.show(parentFragmentManager, "GenericTwoButtonsDialogFragment")
				}
			}
		}
	}

	/**
	 * The whole latest state, model included, is saved and restored in onCreate.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putParcelable(LINE_DETAILS_STATE, stateRelay.value)
	}

	/**
	 * Only logs; the menu subscription ends after an error until the next resume.
	 */
	private fun onDetailsItemError(e: Throwable) {
		Log.exception(e)
	}

	private fun onCoordinateSystemError(e: Throwable) {
		Log.exception(e)
	}

	/**
	 * An error ends the map rendering stream until the next resume.
	 */
	private fun onMapStateError(e: Throwable) {
		Log.exception(e)
	}

	/**
	 * The phone location is stored as userLocation, which feeds the distance-to-start and bearing
	 * fields.
	 */
	private fun onStartPointChanged(startPoint: GeoPoint2dDegrees) {
		stateRelay.value?.let {
			stateRelay.accept(
				it.copy(
					userLocation = startPoint.toParcelablePoint()
				)
			)
		} ?: Log.error("Unexpectedly null BehaviorRelay")
	}

	private fun onStartPointError(e: Throwable) {
		Log.exception(e)
	}

	/**
	 * Builds views, filters and observers that depend on the view; state streams are attached
	 * later in onResume.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		applyMapSize(views, resources)

		// Opens the full map at the current details camera; clicks before the first render are
		// ignored.
		views.map.setOnClickListener {
			currentMapState?.let {
				MapFragment.start(
							requireActivity(),
							MapViewArguments(
								center = it.mapCenter.toParcelablePoint(),
								scale = it.scale.toFloat()
							)
						)
			}
		}

		views.mapRestrictedHelpButton.setOnClickListener {
			startActivity(ChinaMapsModeActivity.createIntent(requireActivity()))
		}

		views.mapsButton.setOnClickListener {
			mapSettingsViewModel.pushPage(MapSettingsPageState.MapsSettings())
		}

		// The title depends on both type and the new-line flag; types other than route, course and
		// track throw.
		views.toolbar.title =
			when {
				lineType == LineType.ROUTE && isNewLine ->
					getString(R.string.detail_view_new_route_title)
				lineType == LineType.ROUTE ->
					getString(R.string.label_route)
				lineType == LineType.COURSE && isNewLine ->
					getString(R.string.detail_view_new_course_title)
				lineType == LineType.COURSE ->
					getString(R.string.label_course_object)
				lineType == LineType.TRACK && isNewLine ->
					getString(R.string.detail_view_new_track_title)
				lineType == LineType.TRACK ->
					getString(R.string.label_track)
				else ->
					throw unexpectedLineTypeError
			}

		menuController.setupMenu(views.toolbar)
		views.toolbar.setNavigationOnClickListener(this::onNavigateUpClicked)

		// Assigned before onResume subscribes to its click streams.
		fieldAdapter = DetailsFieldListAdapter.attachTo(views.fields, 2)
		// The map shows only this line; routes and courses also show their points with
		// user-selected symbols.
		mapLines.filter = MapLines.Filter.ShowLine(lineUuid)
		if (lineType == LineType.ROUTE ||
			lineType == LineType.COURSE
		) {
			mapLinePoints.setFilter(MapLinePoints.LinePointFilter.ShowLinePoints(
					lineUuid,
					MapLinePoints.SymbolMode.USER_SELECTED
				)
			)
		}
		navigationStartActionHandler = NavigationStartActionHandler(
			this,
			viewLifecycleOwner,
			navigationMasterViewModel,
			NavigationStarterSource.DetailsPage
		)
		// Bound to the view lifecycle, so the observers stop with the view rather than the
		// fragment.
		viewLifecycleOwner.lifecycle.run {
			addObserver(mapLineObserver)
			addObserver(mapAnnotationObserver)
			addObserver(mapLifecycleObserver.createObserver(views.map, mapController))
			addObserver(navigationStartActionHandler)
		}

		// Installs the GPX feature when missing, then records its presence; if no model is loaded
		// yet, the copy leaves the model null, and applyLineData reads presence itself on load.
		viewLifecycleOwner.lifecycleScope.launch {
			if (gpxFeature.presence == GpxFeature.Presence.NOT_INSTALLED) {
				gpxFeature.install()
			}
			updateGpxPresence(gpxFeature.presence)
		}

		// Map settings pages pushed by the maps button reach onMapSettingsChanged, which performs
		// the navigation.
		mapSettingsViewModel.pageState.observe(viewLifecycleOwner) { pageState ->
			onMapSettingsChanged(pageState)
		}
	}

	private fun onNavigateUpClicked(v: View) {
		findNavControllerSafely().popBackStack()
	}

	/**
	 * Leaves the page once the delete dialog reports that the item was deleted; a missing flag
	 * counts as not deleted.
	 */
	private fun addDeleteCompletedListener() {
		setFragmentResultListener("DELETE_ITEMS_REQ_KEY") { _, bundle ->
			if (bundle.getBoolean("DELETE_ITEM_BUNDLE_KEY", false)) {
				findNavControllerSafely().popBackStack()
			}
		}
	}

	/**
	 * Waits until the fragment is started and the first model has loaded before asking the helper
	 * whether to show the dialog.
	 */
	private fun handleTelneNia(isFirstCreation: Boolean) {
		lifecycleScope.launchWhenStarted {
			if (isFirstCreation && isNewLine) {
				val line = stateRelay.asFlow().mapNotNull { it.lineDetailsModel }.first()
				if (deviceCollectionHelper.shouldShowTelneNiaDialog(line)) {
					TelneNiaDialog.newInstanceForLine(line).show(parentFragmentManager, "TelneNiaDialog")
				}
			}
		}
	}

	/**
	 * Name of the line, or its formatted date when the name is blank.
	 */
	private fun lineDisplayName(): String {
		// Blank names, including whitespace, fall back to the formatted creation date, or to the
		// current date when there is no model.
		return stateRelay.value?.lineDetailsModel?.name?.takeUnless { it.isBlank() } ?: let {
			dateFormatter.formatDateWithYear(stateRelay.value?.lineDetailsModel?.creationDate ?: Date())
		}
	}

	/**
	 * Parses the line type from the launch [Intent] data as a fallback way of launching details page.
	 */
	private fun parseLineTypeFromUri(): String? =
		requireActivity().intent.data?.pathSegments?.let { pathSegments ->
			pathSegments.getOrNull(pathSegments.size - 2)?.uppercase(Locale.US)
		}

	/**
	 * Shows an error message chosen for the target type that could not be created.
	 */
	override fun onConvertFailed(newLineType: LineType) {
		val dialog = ErrorMessageDialog.newInstance(
			ConvertLineDialogFragment.getAddFailMessageRes(
				newLineType
			)
		)
		dialog.setTargetFragment(this, 0)
		dialog.show(parentFragmentManager, "GENERIC_ERROR_OCCURRED_DIALOG_FRAGMENT_TAG")
	}

	/**
	 * Only library line types map to item types; the other types throw the shared error.
	 */
	private fun LineType.toItemType(): ItemType =
		when (this) {
			LineType.TRACK -> ItemType.TRACK
			LineType.ROUTE -> ItemType.ROUTE
			LineType.COURSE -> ItemType.COURSE
			LineType.ACTIVITY, LineType.NAVIGATION, LineType.CURRENT_RECORDING -> throw unexpectedLineTypeError
		}

	/**
	 * Stores whether the GPX feature is installed in the current model.
	 */
	private fun updateGpxPresence(presence: GpxFeature.Presence) {
		// Exhaustive over both presence values, so a new value would have to be handled here.
		val isInstalled = when (presence) {
			GpxFeature.Presence.INSTALLED -> true
			GpxFeature.Presence.NOT_INSTALLED -> false
		}
		stateRelay.value?.let {
			stateRelay.accept(
				it.copy(
					lineDetailsModel = it.lineDetailsModel?.copy(
						shouldShowExportButton = isInstalled
					)
				)
			)
		} ?: Log.error("Unexpectedly null BehaviorRelay")
	}

	/**
	 * Rebuilds toolbar menu visibility, map visibility, share info and the whole field list from
	 * one state snapshot.
	 */
	private fun updateMenuAndFields(state: Pair<LineDetailsState, Boolean>) {
		val (lineDetailsState, hasNavigationCapableUnits) = state
		// Throws if the model is null. The combined stream in onResume filters out states without
		// a model, so this only guards that rule. It also lets the compiler smart-cast the model
		// as non-null for every later read of lineDetailsState.lineDetailsModel in this method.
		lineDetailsState.lineDetailsModel!!
		// True only for a known length above zero metres; a null length gives false.
		val mapPresent = lineDetailsState.lineDetailsModel?.length?.let { MapSource.toLength(it).meters > 0.0 } == true
		// Traced from the code: a line needing conversion with a 1200 m length gives false, while
		// a line needing no conversion gives true; that value hides the map, edit and several menu
		// items.
		val restrictedMap =
			!(lineDetailsState.lineDetailsModel.coordinateSystem.requiresConversion(lineDetailsState.mapCoordinateSystem) &&
				mapPresent)
		// Navigate also needs at least one navigation-capable device.
		val isNavigateVisible = !restrictedMap && hasNavigationCapableUnits

		views.toolbar.menu.findItem(R.id.menuItemEdit).isVisible =
			lineType == LineType.COURSE && !restrictedMap
		views.map.setVisibleOrHidden(
			!restrictedMap
		)
		views.mapsButton.setVisibleOrHidden(!restrictedMap)
		// The restricted notice appears only when the map is hidden and the line has a positive
		// length.
		views.mapRestrictedLayout.setVisibleOrHidden(
			restrictedMap && mapPresent
		)

		val model = lineDetailsState.lineDetailsModel
		// A null name falls back to the formatted start date for sharing; an empty name is kept.
		val shareName = model.name ?: dateFormatter.formatDateWithYear(model.startDate)
		lineShareInfo = LineShareInfo(model.uuid, shareName)

		// A missing or unrecognised color index becomes the default color.
		val lineColor = lineDetailsState.lineDetailsModel.colorIndex?.let {
			LineColor.findByRawIndex(it) ?: LineColor.DEFAULT
		} ?: LineColor.DEFAULT

		// The icon variant depends on whether the color is in the palette LineColorSupport gives
		// for these resources.
		val iconRes =
			lineIconRes(lineType, LineColorSupport.getLineColorsFor(resources).contains(lineColor))
		val isGpxPresent =
			lineDetailsState.lineDetailsModel.shouldShowExportButton

		DetailsMenuController.run { views.toolbar.setMenuItemsVisibility(
			listOf(
				Pair(DetailsItem.RENAME, !restrictedMap),
				Pair(DetailsItem.EDIT_COLOR, !restrictedMap),
				Pair(DetailsItem.RECALCULATE, canRecalculate()),
				Pair(DetailsItem.COPY, lineType == LineType.COURSE),
				Pair(DetailsItem.COPY_AS_TRACK, lineType == LineType.COURSE),
				Pair(DetailsItem.COPY_AS_COURSE, listOf(LineType.TRACK, LineType.ROUTE).contains(lineType)),
				Pair(DetailsItem.COPY_AS_ROUTE, lineType == LineType.COURSE),
				Pair(DetailsItem.DELETE, true),
			)
		) }

		// The builder appends to this list, and the finished list is submitted to the adapter at
		// the end.
		val fields = ArrayList<DataFieldAdapterModel>()
		val dataFieldBuilder = DataFieldListBuilder(
			dataFieldFactory.context,
			dataFieldFactory.resources,
			dataFieldFactory.coordinateFormatter,
			dataFieldFactory.elevationFormatter,
			dataFieldFactory.speedFormatter,
			dataFieldFactory.distanceFormatter,
			dataFieldFactory.bearingFormatter,
			dataFieldFactory.dateFormatter,
			dataFieldFactory.collectionFormatter,
			dataFieldFactory.durationFormatter,
			dataFieldFactory.addressListTextHelper,
			dataFieldFactory.lanviMexStringFormatter,
			lineDetailsState.bearingReference,
			null,
			null,
			lineDetailsState.distanceSystem,
			true,
			fields
		)

		dataFieldBuilder.addIconNameDistance(
			iconRes,
			lineColor.colorValue(),
			lineDetailsState.lineDetailsModel.name,
			buildSubtitle(lineDetailsState),
			true
		)
		// Navigate takes the primary button when visible, otherwise share; the second flag is true
		// only when both actions apply.
		if (isNavigateVisible || isGpxPresent) {
			dataFieldBuilder.addActionButtons(
				if (isNavigateVisible) {
					DataFieldModelData.ActionButtonData.ActionButtonType.NAVIGATE
				} else DataFieldModelData.ActionButtonData.ActionButtonType.SHARE,
				isNavigateVisible && isGpxPresent
			)
		}

		// Routes and courses get points and elevation as two half-width buttons; when only one
		// applies it takes the full width.
		val hasPoints = listOf(LineType.ROUTE, LineType.COURSE).contains(lineType)
		val showElevation = !restrictedMap
		if (hasPoints && showElevation) {
			dataFieldBuilder.addLineButtonHalfSpan(DataFieldModelData.LineButtonData.LineButtonType.POINTS, true)
			dataFieldBuilder.addLineButtonHalfSpan(DataFieldModelData.LineButtonData.LineButtonType.ELEVATION)
		} else if (hasPoints) {
			dataFieldBuilder.addLineButton(DataFieldModelData.LineButtonData.LineButtonType.POINTS)
		} else if (showElevation) {
			dataFieldBuilder.addLineButton(DataFieldModelData.LineButtonData.LineButtonType.ELEVATION)
		}

		dataFieldBuilder.addCollections(lineDetailsState.collections)
		// Tracks show their start date, routes and courses their creation date.
		when (lineType) {
			LineType.TRACK -> dataFieldBuilder.addDateStarted(lineDetailsState.lineDetailsModel.startDate)
			LineType.ROUTE, LineType.COURSE -> dataFieldBuilder.addCreatedDate(lineDetailsState.lineDetailsModel.creationDate)
			else -> Unit
		}

		dataFieldBuilder.addLength(MapSource.toLength(lineDetailsState.lineDetailsModel.length))

		// userLocation is null until the first location update, so distance and bearing have no
		// position to measure from before then.
		dataFieldBuilder.addDistanceToStart(
			lineDetailsState.lineDetailsModel.startPoint.toGeoPoint2dDegrees(),
			lineDetailsState.userLocation?.toGeoPoint2dDegrees()
		)

		dataFieldBuilder.addBearing(
			lineDetailsState.lineDetailsModel.startPoint.toGeoPoint2dDegrees(),
			lineDetailsState.userLocation?.toGeoPoint2dDegrees(),
			lineDetailsState.userDeclination?.toAngle()
		)
		fieldAdapter.submitWithDividers(fields)
	}

	/**
	 * Only courses, and only when the selected routing group exists and is enabled or always on.
	 */
	private fun canRecalculate() =
		lineType == LineType.COURSE &&
			routingSettings.selectedGroup?.isAlwaysOnOrEnabled() == true

	/**
	 * Navigation is posted to the UI thread, so it runs on the main thread whichever thread the
	 * dialog calls from.
	 */
	override fun onLineConverted(newUuid: UUID, lineType: LineType) {
		requireActivity().runOnUiThread {
			openLineDetails(newUuid, lineType)
		}
	}

	/**
	 * The write blocks, so it is moved to the io scheduler; the new name arrives through the
	 * library stream.
	 */
	override fun onObjectRenamed(newName: String) {
		Schedulers.io().scheduleDirect { onLineRenamed(newName) }
	}

	/**
	 * blockingAwait holds the io thread until the name is stored and rethrows any failure there.
	 */
	private fun onLineRenamed(newName: String) {
		lineDataStore.updateName(lineUuid, newName).blockingAwait()
	}

	private fun setLineColor(colorIndex: Int) {
		lineDataStore.updateColor(lineUuid, colorIndex).blockingAwait()
	}

	companion object {
		private const val COLOR_PICK_REQUEST = 1
		private const val LINE_DETAILS_STATE = "LINE_DETAILS_STATE"

		/**
		 * One shared instance, thrown for line types that this page cannot show.
		 */
		private val unexpectedLineTypeError =
			IllegalArgumentException("Cannot display Activity in LineDetailsFragment")
	}
}
