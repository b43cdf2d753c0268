package app.resources

import com.garmin.android.apps.explore.R

/**
 * Layout ids as the views and screens inflate them. The ids themselves are the resources' own
 * (R.layout); this holder only hands them on under the names that its callers use.
 */
object LayoutIds {
    const val toastLayout = R.layout.rts_toast
    const val activity_mobile_auth_base = R.layout.activity_mobile_auth_base
    const val mobileAuthLayout = R.layout.mobile_auth_layout
    const val activity_settings_base = R.layout.activity_settings_base
    const val activity_settings_device = R.layout.activity_settings_device
    const val activity_test_network = R.layout.activity_test_network
    const val default_progress_overlay = R.layout.default_progress_overlay
    const val frag_china_privacy_consent = R.layout.frag_china_privacy_consent
    const val frag_continue_as = R.layout.frag_continue_as
    const val header_view = R.layout.header_view
    const val INTEGER_INPUT_VIEW = R.layout.integer_input_view
    const val message_dialog = R.layout.message_dialog
    const val SETTINGS_ROW_LAYOUT_ID = R.layout.settings_row_layout
    const val edit_text_view = R.layout.edit_text_view
    const val syncTipsLayout = R.layout.sync_tips_layout
    const val rts_saved_networks_activity = R.layout.rts_saved_networks_activity
    const val welcome_frag = R.layout.welcome_frag
    const val rts_float_picker = R.layout.rts_float_picker
    const val webFragment = R.layout.web_fragment
    const val welriTecView = R.layout.welri_tec_view
}
