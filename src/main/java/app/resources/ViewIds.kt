/*
 * Lists the view ids that the views and dialogs look up, each as a const val set from an R.id
 * entry. Because the members are compile-time constants, the compiler copies each id's value into
 * the code that reads it. Changing a right-hand side here points every caller at a different view.
 * Renaming a member only changes the name that callers write. Some members have similar names but
 * are not aliases of one another.
 */
package app.resources

import com.garmin.android.apps.explore.R

/**
 * View ids as the views and dialogs read them. The ids themselves are the resources' own (R.id); this holder only
 * hands them on under the name that its callers use.
 */
object ViewIds {
    const val accept_button = R.id.accept_button
    const val account_name = R.id.account_name
    const val advanced_settings = R.id.advanced_settings
    const val auth_header = R.id.auth_header
    const val avatar = R.id.avatar
    /**
     * backgroundImage on the next line is its own resource id, not another name for
     * background_image. The same holds for fragment_container and fragmentContainer, number_picker
     * and numberPicker, single_number_picker_1 and singleNumberPicker1, and toolbar_title and
     * toolbarTitle. A lookup only finds the view when it uses the id that the layout gives that
     * view, so these pairs cannot be swapped.
     */
    const val background_image = R.id.background_image
    const val backgroundImage = R.id.backgroundImage
    const val blurOverlay = R.id.blurOverlay
    const val button_first_social_login = R.id.button_first_social_login
    const val button_second_social_login = R.id.button_second_social_login
    const val connect_sso_progress_spinner = R.id.connect_sso_progress_spinner
    const val connectionStatusView = R.id.connectionStatusView
    const val consent_message = R.id.consent_message
    const val content_frame = R.id.content_frame
    const val consent_title = R.id.consent_title
    const val continue_button = R.id.continue_button
    const val countryName = R.id.countryName
    const val create_account = R.id.create_account
    const val decline_button = R.id.decline_button
    /**
     * The upper-case member names here and on the INPUT_VIEW_ lines still refer to the lower-case
     * ids that follow R.id.
     */
    const val DESCRIPTION_TEXT_VIEW = R.id.description_text_view
    const val decimal_picker = R.id.decimal_picker
    const val device_image = R.id.device_image
    const val device_name = R.id.device_name
    const val dialog_button = R.id.dialog_button
    const val dialog_message = R.id.dialog_message
    const val dialog_title = R.id.dialog_title
    const val elevationProfile = R.id.nav_graph_elevation_profile  // the nested graph whose start is the profile: the details screens reach it from theirs
    const val env_servers = R.id.env_servers
    const val float_picker_unit = R.id.float_picker_unit
    const val fragment_container = R.id.fragment_container
    const val fragmentContainer = R.id.fragmentContainer
    const val header_text_view = R.id.header_text_view
    const val INPUT_VIEW_EDIT_TEXT = R.id.input_view_edit_text
    const val INPUT_VIEW_ERROR_TEXT_VIEW = R.id.input_view_error_text_view
    const val INPUT_VIEW_TITLE_TEXT_VIEW = R.id.input_view_title_text_view
    const val INPUT_VIEW_USE_DEFAULT_BUTTON = R.id.input_view_use_default_button
    const val label_icon = R.id.label_icon
    const val left_menu_text_view = R.id.left_menu_text_view
    const val link = R.id.link
    const val localesButton = R.id.localesButton
    const val localeSummaryView = R.id.localeSummaryView
    const val long_press_target = R.id.long_press_target
    const val no_internet_conn_banner = R.id.no_internet_conn_banner
    const val number_picker = R.id.number_picker
    const val numberPicker = R.id.numberPicker
    const val primary_button = R.id.primary_button
    const val privacy_policy_link = R.id.privacy_policy_link
    const val progress_bar = R.id.progress_bar
    const val row_container_view = R.id.row_container_view
    const val single_label_accessory_icon = R.id.single_label_accessory_icon
    const val single_label_accessory_progress_bar = R.id.single_label_accessory_progress_bar
    const val single_label_accessory_title_text_view = R.id.single_label_accessory_title_text_view
    const val single_number_picker_1 = R.id.single_number_picker_1
    const val singleNumberPicker1 = R.id.singleNumberPicker1
    const val spacer_view = R.id.spacer_view
    const val switch_account_button = R.id.switch_account_button
    const val tertiary_button = R.id.tertiary_button
    const val toastContainer = R.id.toastContainer
    const val toastMessage = R.id.toastMessage
    const val toolbar = R.id.toolbar
    const val toolbar_end_guideline = R.id.toolbar_end_guideline
    const val toolbar_start_guideline = R.id.toolbar_start_guideline
    const val toolbar_title = R.id.toolbar_title
    const val toolbarTitle = R.id.toolbarTitle
    const val webView = R.id.webView
    const val welriTecUnit = R.id.welriTecUnit

    /** Navigation destinations are ids too; the navigation code reaches them through this one instance. */
    @JvmStatic
    fun instance() = this
    /**
     * Constants declared after instance() are members of the object like the ones above it. Where
     * they sit among the members has no effect on their values.
     */
    const val edit_text = R.id.edit_text
    /**
     * tipOne to tipFour are camel-case names for the ids tip_one to tip_four.
     */
    const val tipOne = R.id.tip_one
    const val tipTwo = R.id.tip_two
    const val tipThree = R.id.tip_three
    const val tipFour = R.id.tip_four
}
