/*
 * Gives Kotlin callers constant names for the settings screens' string resource ids. Each constant
 * is an R.string Int, so callers resolve the text themselves through a Context. Several names
 * differ from the resource they point at, so the resource name, not the constant name, tells which
 * text appears.
 */
package resources

import com.garmin.android.apps.explore.R

/**
 * String resource ids of the settings screens, under the names that their callers use. The ids are the
 * resources' own (R.string); this holder only hands them on.
 */
object StringResources {
    const val connected = R.string.label_connected
    const val notConnected = R.string.label_not_connected
    /**
     * These three are ids as well: the preference file name and the two keys are the resources'
     * texts, read through a Context.
     */
    const val preferenceFileName = R.string.rts_preference_file_name
    const val stringVersionKey = R.string.rts_strings_version_key
    const val gsupCheckInTimeKey = R.string.rts_gsup_check_in_time_key
    const val lbl_ok = R.string.lbl_ok
    const val lbl_cancel = R.string.lbl_cancel
    /**
     * Points at the remove-device alert title, even though the name suggests an action.
     */
    const val action_remove_device = R.string.alert_title_remove_device
    const val lbl_common_remove = R.string.button_title_remove
    const val lbl_settings = R.string.lbl_settings
    const val bluetooth_off_title = R.string.rts_bluetooth_off_title
    const val bluetooth_off_message = R.string.rts_bluetooth_off_message
    const val turn_on_bluetooth = R.string.rts_turn_on_bluetooth
    const val device_not_connected_title = R.string.device_not_connected
    const val device_not_connected_message = R.string.device_not_connected_msg
    const val no_internet_title = R.string.title_no_internet_connection
    const val tipFormat = R.string.tip_format
    const val tipPercent = R.string.tip_percent
    const val no_internet_message = R.string.rts_no_internet_message
    const val support_center = R.string.button_title_visit_support_center
    const val toolbar_title_content_description = R.string.rts_toolbar_title_content_description
    /**
     * Both names give the same id, so either one shows the same text.
     */
    const val something_went_wrong_try_again = R.string.txt_something_went_wrong_try_again
    const val txt_something_went_wrong_try_again = R.string.txt_something_went_wrong_try_again
    const val unable_to_load_settings_title = R.string.rts_unable_to_load_settings_title
    const val unable_to_load_settings_message = R.string.rts_unable_to_load_settings_message
    const val unable_to_update_settings = R.string.rts_unable_to_update_settings
    const val unable_to_update_settings_description = R.string.rts_unable_to_update_settings_description
    const val settings_failed_to_update = R.string.rts_settings_failed_to_update
    const val picker_info_unavailable = R.string.rts_picker_info_unavailable
    /**
     * Upper-case as it stands, but still an ordinary string id like the rest.
     */
    const val USE_DEFAULT = R.string.rts_use_default
    /**
     * These are the link text of the device-link banner and the banner's format string, both plain
     * ids.
     */
    const val linkMyDevice = R.string.device_link_banner_link
    const val linkFormat = R.string.device_link_banner_format
}
