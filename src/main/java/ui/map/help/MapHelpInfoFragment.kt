/*
 * Shows the detail screen for one map type, taken from the navigation arguments. In onViewCreated,
 * the toolbar title, header and body are filled from the formatter. While the fragment is resumed,
 * it requests a map of preview descriptions keyed by image key and loads the entry for this type
 * with Picasso. onPause clears that subscription and cancels the image request.
 */
package ui.map.help

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.MessageNavigationBinding
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import androidx.navigation.fragment.NavHostFragment
import app.ui.support.fragmentViewBinding
import javax.inject.Inject
import timber.log.Timber
import app.maphelp.MapHelpImageLoader
import app.maphelp.MapHelpInfoFragmentArgs
import app.maphelp.MapHelpTextFormatter
import disposables.SubscriptionBag

class MapHelpInfoFragment : BaseFragment(R.layout.map_help_info_activity) {

    private val views by fragmentViewBinding(MessageNavigationBinding::bind)
    private val disposables = SubscriptionBag()
    private val navArgs by navArgs<MapHelpInfoFragmentArgs>()

    /**
     * Read through navArgs on each access, so it is only valid once the fragment has its
     * arguments.
     */
    private val mapType get() = navArgs.mapTypeInfo
    @Inject lateinit var imageRepository: MapHelpImageLoader
    @Inject lateinit var picasso: Picasso
    @Inject lateinit var mapTypeStrings: MapHelpTextFormatter

    override fun onPause() {
        super.onPause()
        disposables.clear()

        // Cancels a preview load still in flight, so it cannot fill the view after the pause.
        picasso.cancelRequest(views.image)
    }

    override fun onResume() {
        super.onResume()

        // The key picks this type's entry from the emitted map; if the entry is missing or its url
        // is null, nothing is loaded and the view keeps its current image.
        val imageKey = mapTypeStrings.getImageKey(mapType)

        disposables.add(
                imageRepository.helpPreviewByImageKey(Resources.getSystem().displayMetrics.widthPixels)
                        .subscribe({ map ->
                            map[imageKey]?.url?.let { url ->
                                picasso.load(url)
                                        .memoryPolicy(MemoryPolicy.NO_STORE)
                                        .into(views.image)
                            }
                        },
                                { e ->
                                    Timber.e(e, "Error downloading image descriptions")
                                }))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        views.navigationToolbar.setNavigationOnClickListener { NavHostFragment.findNavController(this).navigateUp() }

        // Texts are set once per view creation, not on each resume.
        with(mapTypeStrings) {
            views.navigationToolbar.setTitle(getTmButtonTitleRes(mapType))
            views.header.setText(getHeader(mapType))
            views.body.setText(getDescription(mapType))
        }
    }
}
