/*
 * Shows the map types as image buttons over a full-width background image, and tapping a button
 * navigates to the detail screen for that type. Image loading follows the resumed state. onResume
 * subscribes to the background image description and loads it with Picasso, and only after that
 * load succeeds does it subscribe to the preview images. onPause clears every subscription and
 * cancels the pending Picasso request, so a paused fragment leaves no loads running. The three
 * button groups are bound by their ids from the same layout as the main binding.
 */
package ui.map.help

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.NavigationBackgroundBinding as MapHelpActivityBinding
import app.binding.MapTypeHelpButtonsBinding as MapHelpAreaMapsBinding
import app.binding.MapTypeButtonsBinding as MapHelpHighDetailMapsBinding
import app.binding.MapTypeHelpButtonBinding as MapHelpOtherBinding
import com.squareup.picasso.Picasso
import androidx.navigation.fragment.NavHostFragment
import app.ui.support.createFragmentViewBinding
import app.ui.support.fragmentViewBinding
import images.ImageLoadListener
import javax.inject.Inject
import timber.log.Timber
import app.maphelp.MapHelpImageLoader
import app.maphelp.MapHelpListDirections
import app.maphelp.MapHelpTextFormatter
import disposables.SubscriptionBag
import android.transition.TransitionInflater

class MapHelpFragment : BaseFragment(R.layout.map_help_activity) {

    private val views by fragmentViewBinding(MapHelpActivityBinding::bind)
    /**
     * Each group binding is bound against the view with id merge0, merge1 or merge2, so its
     * buttons are reached directly.
     */
    private val viewsAreaMaps by createFragmentViewBinding(R.id.merge0, MapHelpAreaMapsBinding::bind)
    private val viewsHighDetail by createFragmentViewBinding(R.id.merge1, MapHelpHighDetailMapsBinding::bind)
    private val viewsOther by createFragmentViewBinding(R.id.merge2, MapHelpOtherBinding::bind)

    @Inject lateinit var picasso: Picasso
    @Inject lateinit var imageRepository: MapHelpImageLoader
    @Inject lateinit var mapTypeStrings: MapHelpTextFormatter

    /**
     * Holds the subscriptions made while resumed; onPause empties it, so each resume starts a
     * fresh set.
     */
    private val disposables = SubscriptionBag()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The move transition animates shared elements back into place when this screen is
        // returned from.
        sharedElementReturnTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)

        return view
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()

        // Stops a background load still in flight, so it cannot complete into the view after the
        // pause.
        picasso.cancelRequest(views.backgroundImage)
    }

    override fun onResume() {
        super.onResume()

        // Takes the width from the system display metrics, and the same pixel width is passed to
        // both the background and preview requests.
        val width = Resources.getSystem().displayMetrics.widthPixels

        // Chains the second stage, so the preview images are requested only after the background
        // image has landed in its view.
        val onImageLoaded = object : ImageLoadListener {
            override fun onSuccess() {
                // Added to the same bag, so the next onPause clears this late subscription as
                // well.
                disposables.add(imageRepository.subscribePreviewImages(width))
            }

            override fun onError(e: Exception) {
            }
        }

        // fit() sizes the decoded image to the view's measured bounds and waits for layout if
        // needed; a failed description request is only logged.
        disposables.add(
                imageRepository.loadBackgroundImage(width)
                        .subscribe({ description ->
                            picasso
                                    .load(description.url)
                                    .fit()
                                    .into(views.backgroundImage, onImageLoaded)
                        },
                                { e ->
                                    Timber.e(e, "Error downloading image descriptions")
                                }))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        views.navigationToolbar.setNavigationOnClickListener {
            NavHostFragment.findNavController(this).navigateUp()
        }

        // Each button is paired with the MapTypeInfo value it passes on; the hybrid button maps to
        // SATELLITE_WITH_TOPO_ACTIVE.
        viewsAreaMaps.topoActiveButton.setUpButton(MapTypeInfo.OSM_TOPO_ACTIVE)
        viewsAreaMaps.topoButton.setUpButton(MapTypeInfo.TOPO)
        viewsAreaMaps.daeButton.setUpButton(MapTypeInfo.DAE)

        viewsHighDetail.satelliteButton.setUpButton(MapTypeInfo.SATELLITE)
        viewsHighDetail.usgsQuadButton.setUpButton(MapTypeInfo.USGS_QUAD)

        viewsOther.hybridMapsButton.setUpButton(MapTypeInfo.SATELLITE_WITH_TOPO_ACTIVE)
    }

    /**
     * setOnClickListener resolves to MapTypeHelpButton's override, so the listener sits on the
     * inner button rather than the whole layout.
     */
    private fun MapTypeHelpButton.setUpButton(info: MapTypeInfo) {
        setOnClickListener { navigateToInfo(info, it) }
    }

    private fun navigateToInfo(info: MapTypeInfo, view: View) {
        // Passes the map type as the argument of the list-to-info navigation action.
        NavHostFragment.findNavController(this).navigate(MapHelpListDirections.actionMapHelpListToMapHelpInfo(info))
    }
}
