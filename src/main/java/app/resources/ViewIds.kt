package app.resources

import com.garmin.android.apps.explore.R

/**
 * View ids as the views and dialogs read them. The ids themselves are the resources' own (R.id); this holder only
 * hands them on under the name that its callers use.
 */
object ViewIds {
    const val backgroundImage = R.id.backgroundImage
    const val background_image = R.id.background_image
    const val connectionStatusView = R.id.connectionStatusView
    const val countryName = R.id.countryName
    const val device_image = R.id.device_image
    const val device_name = R.id.device_name
    const val dialog_button = R.id.dialog_button
    const val fragmentContainer = R.id.fragmentContainer
    const val fragment_container = R.id.fragment_container
    const val label_icon = R.id.label_icon
    const val link = R.id.link
    const val localeSummaryView = R.id.localeSummaryView
    const val localesButton = R.id.localesButton
    const val progress_bar = R.id.progress_bar
    const val row_container_view = R.id.row_container_view
    const val single_label_accessory_icon = R.id.single_label_accessory_icon
    const val single_label_accessory_progress_bar = R.id.single_label_accessory_progress_bar
    const val single_label_accessory_title_text_view = R.id.single_label_accessory_title_text_view
    const val single_number_picker_1 = R.id.single_number_picker_1
    const val toolbar = R.id.toolbar
    const val webView = R.id.webView
    const val elevationProfile = R.id.elevationProfile

    /** Navigation destinations are ids too; the navigation code reaches them through this one instance. */
    @JvmStatic
    fun instance() = this
}
