/*
 * Lets the user set one part of a weather forecast request: the land forecast type, the location,
 * or whether marine data is on. onViewCreated reads the option argument and builds one of three
 * transition scenes. Each scene's enter action binds its views and click listeners. Clicks either
 * navigate with a new option bundle from createArguments, or open a waypoint or map picker whose
 * selection is handled in onResult. When isFromMessenger is set, a picked location is returned to
 * the activity as intent extras and the activity finishes; the toolbar click also finishes it in
 * that mode.
 */
package ui.devices.weather

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import androidx.transition.Scene
import app.map.download.BackPressHandler
import com.garmin.android.apps.explore.R
import app.binding.ForecastLocationBinding
import app.binding.ForecastMarineBinding
import app.binding.ForecastTypesBinding
import app.binding.ForecastRequestOptionsBinding
import devices.weather.ForecastRequestOption
import devices.weather.LandForecastType
import devices.weather.WeatherLocationOption
import app.dortezo.ResultListener
import ui.collection.collectionitems.CollectionItemModel
import ui.map.select.SelectedPoint
import app.dortezo.FragmentNavigator
import app.ui.support.fragmentViewBinding
import app.ui.support.setVisibleOrHidden
import app.weather2.WeatherForecastRequestOptionFragmentArgs
import app.weather2.ForecastRequestOptionFragmentDirections

class WeatherForecastRequestOptionFragment : Fragment(R.layout.weather_forecast_request_option_fragment), ResultListener, BackPressHandler {

    /**
     * Root binding. Its sceneRoot frame holds whichever scene layout is currently entered.
     */
    private val views: ForecastRequestOptionsBinding by fragmentViewBinding(ForecastRequestOptionsBinding::bind)

    private val args: WeatherForecastRequestOptionFragmentArgs by navArgs()

    /**
     * Set once in onViewCreated and stays null until then.
     */
    private var scene: Scene? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // reads the navigation arguments up front
        args.option

        views.toolbar.setOnClickListener(::onToolbarClicked)

        // The scene is chosen by the option's runtime type. Any other subtype falls back to the
        // location scene with My Location preselected. Every location scene hides the My Location
        // row when isFromMessenger is true.
        scene = when (val option = args.option) {
            is ForecastRequestOption.Type -> typeScene(option.type)
            is ForecastRequestOption.Location -> {
                val showMyLocation = !args.isFromMessenger
                locationScene(option.location, showMyLocation)
            }
            is ForecastRequestOption.Marine -> marineScene(option.enabled)
            else -> {
                val showMyLocation = !args.isFromMessenger
                val location = ForecastRequestOption.Location(
                    WeatherLocationOption.MyLocation()
                )

                locationScene(location.location, showMyLocation)
            }
        }

        // enter() replaces the contents of sceneRoot with the scene layout and then runs the enter
        // action. The bind methods therefore see only that layout as child 0, and binding any
        // earlier would find nothing to bind.
        scene?.enter()
    }

    /**
     * Gives the binding's scene container a shared name, used as the root for all three scenes.
     */
    val ForecastRequestOptionsBinding.sceneRoot: FrameLayout
        get() = forecastRequestOptionsSceneRoot

    private fun bindTypeScene(scene: Scene, type: LandForecastType) {
        views.toolbar.setTitle(R.string.label_weather_forecast_type)

        // Child 0 is the inflated type layout, because entering the scene cleared the root before
        // adding it.
        val sceneViews = ForecastTypesBinding.bind(scene.sceneRoot.getChildAt(0))

        // Exactly one of the two rows is activated, since type is compared against each value.
        sceneViews.forecastTypeBasic.isActivated = type == LandForecastType.Basic
        sceneViews.forecastTypePremium.isActivated = type == LandForecastType.Premium

        sceneViews.forecastTypeBasic.setOnClickListener(::onBasicTypeClicked)
        sceneViews.forecastTypePremium.setOnClickListener(::onPremiumTypeClicked)

        // getDimension returns pixels as a float, and the fractional part is dropped for
        // BulletSpan.
        val bulletGap = resources.getDimension(R.dimen.bullet_point_gap_width).toInt()

        sceneViews.forecastTypeBasicInfo.text = SpannableStringBuilder()
            .also {
                val iss = BulletSpan(bulletGap)

                // The first span runs from here through the line break added by appendLine. The
                // second bullet then starts on its own line, e.g. a 10-character line gives spans
                // 0..11 and 11..end.
                val is1start = it.length
                it.appendLine(getString(R.string.message_weather_forecast_type_basic_detail_amount))
                val is1end = it.length

                // INCLUSIVE_EXCLUSIVE means text inserted at the span start joins the bullet,
                // while text appended after the end does not.
                it.setSpan(iss, is1start, is1end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                val is2 = BulletSpan(bulletGap)

                val is2start = it.length
                // append returns the same builder, so length is the end of the whole text. No
                // newline follows, so the second bullet runs to the end.
                val is2end = it.append(
                    getString(R.string.message_weather_forecast_type_basic_day_summaries)
                ).length

                it.setSpan(is2, is2start, is2end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }

        // Same two-bullet layout as the basic text, using the premium strings.
        sceneViews.forecastTypePremiumInfo.text = SpannableStringBuilder()
            .also {
                val iss = BulletSpan(bulletGap)

                val is1start = it.length
                it.appendLine(getString(R.string.message_weather_forecast_type_premium_detail_amount))
                val is1end = it.length

                it.setSpan(iss, is1start, is1end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                val is2 = BulletSpan(bulletGap)
                val is2start = it.length
                val is2end = it.append(getString(R.string.message_weather_forecast_type_premium_day_summaries)).length

                it.setSpan(is2, is2start, is2end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
    }

    private fun bindLocationScene(scene: Scene, location: WeatherLocationOption, showMyLocation: Boolean) {
        views.toolbar.setTitle(R.string.label_weather_forecast_location)

        val sceneViews = ForecastLocationBinding.bind(scene.sceneRoot.getChildAt(0))

        // Only the row that matches the current location is activated. The others keep whatever
        // state the freshly inflated layout gives them.
        when (location) {
            is WeatherLocationOption.MyLocation -> {
                sceneViews.forecastLocationMyLocation.isActivated = true
            }
            is WeatherLocationOption.Fixed -> {
                // Fixed locations built from the map branch of onResult pass true here. Those show
                // as the map row, and other fixed locations show as the waypoint row.
                if (location.fromMapPick)
                    sceneViews.forecastLocationMap.isActivated = true
                else
                    sceneViews.forecastLocationWaypoint.isActivated = true
            }
        }

        // The My Location row is shown only when showMyLocation is true.
        sceneViews.forecastLocationMyLocation.setVisibleOrHidden(
            showMyLocation
        )

        sceneViews.forecastLocationMyLocation.setOnClickListener(::onMyLocationClicked)
        sceneViews.forecastLocationWaypoint.setOnClickListener(::onWaypointClicked)
        sceneViews.forecastLocationMap.setOnClickListener(::onMapClicked)
    }

    private fun bindMarineScene(scene: Scene, enabled: Boolean) {
        views.toolbar.setTitle(R.string.label_weather_forecast_marine)

        val sceneViews = ForecastMarineBinding.bind(scene.sceneRoot.getChildAt(0))

        // The two containers are always set opposite to each other, so one reads as the current
        // choice.
        sceneViews.marineEnabledContainer.isActivated = enabled
        sceneViews.marineDisabledContainer.isActivated = !enabled

        sceneViews.marineEnabledContainer.setOnClickListener(::onMarineEnabledClicked)
        sceneViews.marineDisabledContainer.setOnClickListener(::onMarineDisabledClicked)
    }

    /**
     * getSceneForLayout can return a cached Scene for the same root and layout. setEnterAction
     * replaces its action, so the type captured here is the one bound.
     */
    private fun typeScene(type: LandForecastType) =
        Scene.getSceneForLayout(views.sceneRoot, R.layout.weather_forecast_request_option_type, requireContext())
            .apply {
                setEnterAction {
                    bindTypeScene(this, type)
                }
            }

    /**
     * Captures location and showMyLocation for bindLocationScene when the scene is entered.
     */
    private fun locationScene(location: WeatherLocationOption, showMyLocation: Boolean) =
        Scene.getSceneForLayout(views.sceneRoot, R.layout.weather_forecast_request_option_location, requireContext())
            .apply {
                setEnterAction {
                    bindLocationScene(this, location, showMyLocation)
                }
            }

    /**
     * Captures enabled for bindMarineScene when the scene is entered.
     */
    private fun marineScene(enabled: Boolean) =
        Scene.getSceneForLayout(views.sceneRoot, R.layout.weather_forecast_request_option_marine, requireContext())
            .apply {
                setEnterAction {
                    bindMarineScene(this, enabled)
                }
            }

    override fun onResult(result: Bundle) {
        // The waypoint key is checked first, so a bundle carrying both keys yields the waypoint. A
        // missing parcelable under a present key yields null, and then nothing happens.
        val result = when {
            result.containsKey("KEY_SELECTED_WAYPOINT") -> {
                result.getParcelable<CollectionItemModel>("KEY_SELECTED_WAYPOINT")
                    ?.let { waypoint -> WeatherLocationOption.Fixed(null, waypoint.position, waypoint.name) }
            }
            result.containsKey("KEY_SELECTED_POINT_FROM_MAP") -> {
                result.getParcelable<SelectedPoint>("KEY_SELECTED_POINT_FROM_MAP")
                    ?.let {
                        // A map-picked point uses its label as the name and passes true, which
                        // later marks the map row as the selected one.
                        WeatherLocationOption.Fixed(
                            null,
                            it.point,
                            it.label,
                            true,
                        )
                    }
            }
            else -> null
        }

        if (result != null) {
            // In messenger mode the location goes back to the calling activity instead of opening
            // this screen again.
            if (args.isFromMessenger) {
                returnLocation(result)
            }
            else {
                // Otherwise this screen is shown again with the picked location as its option, so
                // the location scene shows it selected.
                val option = ForecastRequestOption.Location(result)

                FragmentNavigator.from(this).navigate(
                    createArguments(option)
                )
            }
        }
    }

    /**
     * Closes the whole activity rather than popping the fragment.
     */
    override fun handleBackPress() {
        finishActivity()
    }

    /**
     * Reports true only in messenger mode. The toolbar handler uses the same check.
     */
    override fun overridesBackPress(): Boolean = args.isFromMessenger

    private fun returnLocation(option: WeatherLocationOption) {
        val resultIntent = Intent().apply {
            // A non-Fixed option, such as MyLocation, leaves option and point null, so all three
            // extras are put as null.
            val option = option as? WeatherLocationOption.Fixed
            val point = option?.point

            putExtra("latitude", point?.latitude)
            putExtra("longitude", point?.longitude)
            putExtra("name", option?.name)
        }

        // The result is set before finish() so that the activity delivers it.
        activity?.setResult(Activity.RESULT_OK, resultIntent)
        activity?.finish()
    }

    /**
     * Each choice handler builds the matching option and navigates with it, so the next screen
     * shows the new selection activated.
     */
    private fun onBasicTypeClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        val option = ForecastRequestOption.Type(LandForecastType.Basic)

        FragmentNavigator.from(this).navigate(
            createArguments(option)
        )
    }

    private fun onPremiumTypeClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        val option = ForecastRequestOption.Type(LandForecastType.Premium)

        FragmentNavigator.from(this).navigate(
            createArguments(option)
        )
    }

    private fun onMyLocationClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        val option = ForecastRequestOption.Location(WeatherLocationOption.MyLocation())

        FragmentNavigator.from(this).navigate(
            createArguments(option)
        )
    }

    /**
     * The waypoint picker is opened through the nav controller. onResult turns a bundle holding
     * KEY_SELECTED_WAYPOINT into a fixed location.
     */
    private fun onWaypointClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        FragmentNavigator.navController(this).navigate(
            ForecastRequestOptionFragmentDirections.actionToSelectWaypoint()
        )
    }

    /**
     * The map picker works like the waypoint picker. onResult handles KEY_SELECTED_POINT_FROM_MAP.
     */
    private fun onMapClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        FragmentNavigator.navController(this).navigate(
            ForecastRequestOptionFragmentDirections.actionToSelectFromMap()
        )
    }

    /**
     * Navigates with marine turned on. This scene then shows the enabled container activated.
     */
    private fun onMarineEnabledClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        val option = ForecastRequestOption.Marine(enabled = true)

        FragmentNavigator.from(this).navigate(
            createArguments(option)
        )
    }

    /**
     * Navigates with marine turned off.
     */
    private fun onMarineDisabledClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        val option = ForecastRequestOption.Marine(enabled = false)

        FragmentNavigator.from(this).navigate(
            createArguments(option)
        )
    }

    /**
     * In messenger mode the toolbar closes the activity. Otherwise it navigates up one step.
     */
    private fun onToolbarClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        if (overridesBackPress())
            finishActivity()
        else
            FragmentNavigator.navController(this).navigateUp()
    }

    /**
     * Does nothing if the fragment is not attached to an activity.
     */
    private fun finishActivity() {
        activity?.finish()
    }

    companion object {
        /**
         * Wraps the option in a bundle under KEY_FORECAST_REQUEST_OPTION. Every option change made
         * on this screen navigates with such a bundle.
         */
        fun createArguments(option: ForecastRequestOption): Bundle =
            Bundle()
                .apply {
                    putParcelable("KEY_FORECAST_REQUEST_OPTION", option)
                }

    }
}
