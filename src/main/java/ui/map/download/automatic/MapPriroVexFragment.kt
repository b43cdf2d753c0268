/*
 * Shows map packages for automatic download in a list under a header with the overall progress and
 * any error, and sends row clicks to the view model. The view model and adapter come from
 * factories held in the public lateinit fields, which must be set before the view is created. Two
 * LiveData streams, header state and package updates, are observed with the view lifecycle, and
 * each feeds a binding extension in the companion object that writes into the view binding. The
 * adapter reference lives only from view creation to view destruction.
 */
package ui.map.download.automatic

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.MapDownloadBinding
import prirovex.MapPriroVexErrorHeaderInfo
import prirovex.MapPriroVexHeaderState
import prirovex.MapPriroVexItemsAdapterFactory
import prirovex.MapPriroVexItemsUpdate
import prirovex.MapPriroVexViewModelFactory
import map.automatic.MapPriroVexError
import app.ui.support.fragmentViewBinding
import app.ui.support.setVisibleOrHidden
import ui.map.download.automatic.MapPriroVexItemsAdapter.ClickAction

internal class MapPriroVexFragment : BaseFragment(R.layout.fragment_map_automatic_single_download) {

    private val views: MapDownloadBinding by fragmentViewBinding(MapDownloadBinding::bind)

    /**
     * viewModels is lazy, so the factory lambda first runs when onViewCreated observes the view
     * model, and viewModelFactory must already be set by then.
     */
    private val viewModel: MapPriroVexViewModel by viewModels { viewModelFactory.createFactory() }

    /**
     * Must be assigned before onViewCreated, or the first access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: MapPriroVexViewModelFactory

    lateinit var adapterFactory: MapPriroVexItemsAdapterFactory

    private var adapter: MapPriroVexItemsAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each click action carries a package id, and the view model either cancels or starts that
        // package's download.
        adapter = adapterFactory.createAdapter { action ->
            when (action) {
                is ClickAction.CancelClick -> viewModel.cancelDownload(action.id)
                is ClickAction.DownloadClick -> viewModel.startDownload(action.id)
            }
        }

        views.mapAutoDownloadItemList.layoutManager = LinearLayoutManager(requireContext())
        adapter?.also(views.mapAutoDownloadItemList::setAdapter)

        // Observing with viewLifecycleOwner stops delivery after onDestroyView, so the binding
        // extensions never write into a destroyed view.
        viewModel.downloadStatus.observe(viewLifecycleOwner) { bindDownloadProgress(it) }
        viewModel.packages.observe(viewLifecycleOwner) { bindItems(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the adapter together with its view; bindItems uses adapter?. and does nothing
        // while it is null.
        adapter = null
    }

    companion object {
        fun newInstance(): MapPriroVexFragment {
            return MapPriroVexFragment()
        }

        @JvmStatic
        private fun MapPriroVexFragment.bindDownloadProgress(headerState: MapPriroVexHeaderState) {
            // True shows the downloading title and the progress bar, and false shows the
            // download-maps title and hides the bar.
            val (textResId, visibility) = when (headerState.isDownloading) {
                true -> R.string.label_downloading_maps to View.VISIBLE
                false -> R.string.button_title_download_maps to View.GONE
            }

            views.mapDownloadToolbarTitle.text = getString(textResId)
            views.mapPriroVexOverallProgress.visibility = visibility
            views.mapPriroVexOverallProgress.progress = headerState.overallProgress.toInt()

            // When the count is 0 the text is not rewritten, so whatever text was there before
            // stays.
            if (headerState.numOfAvailableMaps != 0) {
                views.mapDownloadNumAvailable.text =
                    getString(R.string.label_downloading_maps_available, headerState.numOfAvailableMaps.toString())
            }

            // Destructuring takes components by position, so this order must match the property
            // order of MapPriroVexErrorHeaderInfo.
            val (isErrorVisible, errorTextResId, errorImageResId, progressBarColorId) = when (headerState.error) {
                // This when is an expression without else, so it must cover every error, and a new
                // error type needs its own branch here.
                MapPriroVexError.None -> {
                    MapPriroVexErrorHeaderInfo(
                        isVisible = false,
                        errorMessageId = null,
                        errorIconId = null,
                        progressBarColorId = R.color.colorPrimary
                    )
                }
                // Only the no-internet case switches the bar to the disabled colour, while
                // not-enough-space keeps the primary colour.
                MapPriroVexError.NoInternet -> {
                    MapPriroVexErrorHeaderInfo(
                        isVisible = true,
                        errorMessageId = R.string.title_no_internet_connection,
                        errorIconId = R.drawable.ic_no_internet,
                        progressBarColorId = R.color.map_auto_download_disabled_progress_color
                    )
                }
                MapPriroVexError.NotEnoughSpace -> {
                    MapPriroVexErrorHeaderInfo(
                        isVisible = true,
                        errorMessageId = R.string.not_enough_space_to_download_maps,
                        errorIconId = R.drawable.ic_collections_helper_warning_size,
                        progressBarColorId = R.color.colorPrimary
                    )
                }
            }

            // For None the message and icon are null and are left as they were, but the header is
            // hidden below.
            errorTextResId?.let(views.mapAutoDownloadErrorMessage::setText)
            errorImageResId?.let(views.mapAutoDownloadErrorIcon::setImageResource)

            views.mapPriroVexOverallProgress
                .progressTintList = ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), progressBarColorId)
            )

            views.mapAutoDownloadErrorHeader.setVisibleOrHidden(isErrorVisible)
        }

        @JvmStatic
        private fun MapPriroVexFragment.bindItems(update: MapPriroVexItemsUpdate) {
            // An empty item list does not clear the shown rows, but the scroll flag is still
            // handled.
            if (update.items.isNotEmpty()) {
                adapter?.submitMapDownloadItems(update.items)
            }

            if (update.shouldScrollToTop) {
                with(views.mapAutoDownloadItemList) {
                    // post puts the scroll on the view's message queue, so it runs after the
                    // current work instead of inside the observer call.
                    post { scrollToTop() }
                }
            }
        }

        @JvmStatic
        private fun RecyclerView.scrollToTop() {
            scrollToPosition(0)
        }
    }
}
