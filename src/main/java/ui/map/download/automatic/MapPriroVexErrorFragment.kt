/*
 * Shows the failure message for an automatic map download, with the download size read from the
 * fragment's arguments and formatted as a byte size.
 */
package ui.map.download.automatic

import android.os.Bundle
import android.view.View
import app.binding.AutoMapDownloadErrorBinding as MapAutomaticDownloadErrorFragmentBinding
import app.ui.support.fragmentViewBinding
import com.garmin.android.apps.explore.R
import mapdownload.convert.ByteSizeFormatter
import base.BaseFragment

/**
 * A Fragment to act as the failure mode for [MapPriroVexFragment]. Mainly displays an
 * error message if the automatic download failed.
 */
class MapPriroVexErrorFragment : BaseFragment(R.layout.map_automatic_download_error_fragment) {

    private val views: MapAutomaticDownloadErrorFragmentBinding by fragmentViewBinding(MapAutomaticDownloadErrorFragmentBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment must have arguments, or setting up the view throws. If KEY_SIZE is missing,
        // Bundle.getLong returns 0, so the message shows a size of zero.
        val args = arguments ?: throw IllegalStateException()
        val downloadSize = args.getLong("KEY_SIZE")

        views.errorMessage.text = getString(
            R.string.failed_to_download_maps_message,
            ByteSizeFormatter.formatSize(requireContext(), downloadSize)
        )
    }

    companion object
}
