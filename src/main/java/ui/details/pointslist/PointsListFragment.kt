/*
 * Lists the named points of one line and opens a point's details when its row is tapped. All
 * screen data is collected in one PointsListState held by a BehaviorRelay. onCreate seeds that
 * state, either from the saved bundle or as all nulls. onResume subscribes three sources, the
 * line's stored data, unit settings and the coordinate-hiding flag, and each one copies its fields
 * into the latest state. A fourth subscription waits until the required fields are filled, then
 * builds PointsListItem rows and submits them to the adapter. onPause drops every subscription,
 * and onSaveInstanceState stores the current state for recreation.
 */
package ui.details.pointslist

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import base.BaseFragment
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Symbol
import com.garmin.fit.CoursePoint
import app.bearing.format.CoordinateFormatter
import app.binding.RecyclerToolbarBinding2
import disposables.SubscriptionBag
import geo3.CoordinateHelpers
import geo3.toGeoDatum
import geolocation.GeolocationManager
import app.library.entity.LibraryDao
import linedata.LineDataStore
import logging.Logger2
import app.di.points.formatCoordinate
import app.di.points.toColor
import pointlist.PointsListArgs
import pointlist.PointsListDirections
import pointlist.PointsListItem
import app.units.UnitPreferences
import com.jakewharton.rxrelay2.BehaviorRelay
import display.assets.SymbolHelper
import ui.collection.LibraryLinePoints
import ui.details.point.LinePointUtils
import ui.details.point.LinePosition
import app.dortezo.FragmentNavigator
import app.ui.support.fragmentViewBinding
import java.util.UUID
import javax.inject.Inject

class PointsListFragment : BaseFragment(R.layout.points_list_activity) {

    private val views by fragmentViewBinding(RecyclerToolbarBinding2::bind)

    /**
     * Cleared in onPause and refilled in onResume, so the subscriptions run only while the
     * fragment is resumed.
     */
    private val disposables = SubscriptionBag()

    private val args: PointsListArgs by navArgs()

    /**
     * Each source reads .value and accepts a modified copy. Because onCreate always seeds the
     * relay, .value is non-null afterwards and the warn branches below act only as fallbacks.
     */
    private val stateRelay = BehaviorRelay.create<PointsListState>()

    @Inject
    lateinit var settingsRepository: UnitPreferences

    @Inject
    lateinit var locationRepository: GeolocationManager

    @Inject
    lateinit var distanceFormatter: CoordinateFormatter

    @Inject
    lateinit var utils: LinePointUtils

    private lateinit var lineUuid: UUID

    @Inject
    lateinit var adapter: PointsListAdapter

    @Inject
    lateinit var lineRepository: LibraryDao

    @Inject
    lateinit var libraryDataSource: LineDataStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // UUID.fromString throws IllegalArgumentException if args.uuid is not a well-formed UUID
        // string.
        lineUuid = UUID.fromString(args.uuid)
        // This key must match the one written in onSaveInstanceState.
        val savedState = savedInstanceState?.getParcelable<PointsListState>("POINTS_LIST_STATE")
        if (savedState == null) {
            // All seven fields start as null, so the render filter holds rows back until the
            // sources have filled in the required ones.
            stateRelay.accept(PointsListState(null, null, null, null, null, null, null))
        } else {
            stateRelay.accept(savedState)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is a fragment field and survives onDestroyView. It is detached here and
        // attached again in onViewCreated.
        views.recyclerView.adapter = null
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // Because of subscribeOn, the DAO observation and libraryDataSource.load run on the io
        // scheduler, and the results are handled on the main thread.
        disposables.add(
            lineRepository.observeLine(lineUuid)
                .toObservable()
                .map { libraryDataSource.load(it.uuid) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { lineData ->
                    val points = LibraryLinePoints.Named.create(lineData)

                    // If create returns null, these become empty lists. They are still non-null,
                    // so the screen renders an empty list instead of waiting.
                    val names = points?.namedPointNameList ?: listOf()
                    val icons = points?.namedPointIconList ?: listOf()
                    val positions = points?.namedPositions ?: listOf()
                    val fitTypes = points?.namedPointsFitTypes ?: listOf()

                    // fitTypes is written here but the render filter does not require it; a
                    // missing list only defaults each row's fitType.
                    stateRelay.value?.let { wip ->
                        stateRelay.accept(
                            wip.copy(
                                names = names,
                                icons = icons,
                                points = positions.map { CoordinateHelpers.toParcelable(it) },
                                fitTypes = fitTypes
                            )
                        )
                    } ?: Logger2.warn("Unexpectedly null BehaviorRelay")
                }
        )

        disposables.add(
            settingsRepository.unitSettingsObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { settings ->
                    stateRelay.value?.let { wip ->
                        stateRelay.accept(
                            wip.copy(
                                geoDatum = settings.datum.toGeoDatum(),
                                coordinateFormat = settings.coordinateFormat,
                            )
                        )
                    } ?: Logger2.warn("Unexpectedly null BehaviorRelay")
                }
        )

        // A true value hides every row's coordinate text through the adapter's hide flag.
        disposables.add(
            locationRepository.inChinaState
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { shouldHide: Boolean ->
                    stateRelay.value?.let { wip ->
                        stateRelay.accept(
                            wip.copy(
                                shouldHideCoordinate = shouldHide
                            )
                        )
                    }
                }
        )

        // distinctUntilChanged relies on PointsListState equality, so a source that re-emits
        // identical values does not rebuild the rows.
        disposables.add(
            stateRelay.distinctUntilChanged()
                .filter { state ->
                    //Enter data stream only if all the elements are non-null
                    state.coordinateFormat != null
                            && state.geoDatum != null
                            && state.points != null
                            && state.names != null
                            && state.icons != null
                            && state.shouldHideCoordinate != null
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { state ->
                    val format = state.coordinateFormat!!
                    val datum = state.geoDatum!!

                    val points = state.points!!
                    val names = state.names!!
                    val icons = state.icons!!

                    val shouldHide = state.shouldHideCoordinate!!

                    // One row per position. For index i, the icon comes from icons[i] through
                    // Symbol.fromIconId and SymbolHelper.iconRes. If that index is missing or the
                    // id matches no Symbol, the icon falls back to a color chosen from i's
                    // position among points.size.
                    val data = points.mapIndexed { index, point ->
                        val pointIcon = icons.getOrNull(index)?.let {
                            Symbol.fromIconId(it)?.let { symbol ->
                                SymbolHelper.iconRes(symbol)
                            }
                        } ?: toColor(LinePosition.positionFor(index, points.size))
                        // With 3 points and 2 names, the third row takes utils.label.
                        val pointName = names.getOrNull(index) ?: utils.label

                        // Every row is formatted with the current coordinate format and datum, so
                        // a settings change rebuilds all coordinate strings.
                        val coordinate = formatCoordinate(distanceFormatter, CoordinateHelpers.toGeoPoint(point), format, datum)
                        // A missing fitTypes list, a missing entry, or a value that getByValue
                        // does not recognise all become CoursePoint.INVALID.
                        val fitType = state.fitTypes?.getOrNull(index)?.let {
                            CoursePoint.getByValue(it.toShort())
                        } ?: CoursePoint.INVALID

                        PointsListItem(
                            index = index,
                            iconRes = pointIcon,
                            name = pointName,
                            coordinate = coordinate,
                            shouldHideCoordinate = shouldHide,
                            fitType = fitType
                        )
                    }
                    // ListAdapter diffs this list against the previous one with PointDiffCallback,
                    // so only changed rows rebind.
                    adapter.submitList(data.toList())
                }
        )

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Requires PointsListState to be Parcelable. It stores whatever fields have been filled so
        // far, including nulls.
        outState.putParcelable("POINTS_LIST_STATE", stateRelay.value)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        views.recyclerView.adapter = adapter
        views.recyclerView.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        // it.index is the point's position in the points list, which the details screen receives
        // together with the line UUID.
        adapter.onClickPoint = {

            FragmentNavigator.of(this).navigate(
                PointsListDirections.pointDetails(
                    lineUuid.toString(), it.index
                )
            )
        }

        // The toolbar's navigation button leaves this screen by popping the back stack.
        views.toolbar.setNavigationOnClickListener{
            FragmentNavigator.of(this).popBackStack()
        }
    }
}
