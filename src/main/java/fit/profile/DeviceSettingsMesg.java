/*
 * Builds the field schema for message number 2, named device_settings, once, when the class is
 * first initialized. The static block fills the shared static Mesg with one FieldDefinition per
 * setting. Each definition gives a name, a field number, a numeric code, two numbers that are 1.0
 * and 0.0 in almost every call, a units string, a flag that is false throughout, and a
 * Profile.Type. Definitions are added in the order written. One later step reaches back into that
 * list by position to attach two sub-fields to data_recording_value. Each sub-field is keyed to a
 * value of data_recording_interval. Field numbers have gaps, and the last two entries are out of
 * numeric order, so list position and field number must not be confused.
 */
package fit.profile;

import com.garmin.fit.Profile;

/**
 * The class extends Mesg and also owns the static device_settings schema. That schema object is a
 * plain Mesg built with the two-argument constructor, not an instance of this subclass.
 */
public class DeviceSettingsMesg extends Mesg {
	/**
	 * This one object is shared by every user of the class. Being final only fixes the reference,
	 * and the static block below still mutates its field list. Java runs static initializers in
	 * textual order, so this assignment happens before the block runs.
	 */
	public static final Mesg deviceSettings = new Mesg("device_settings", 2);
	
	static {
		// Across the block, each plain numeric type is always paired with the same third argument:
		// UINT8 with 2, SINT8 with 1, UINT16 with 132, UINT32 with 134, UINT8Z with 10 and STRING
		// with 7. BOOL and most enum-like types use 0. A new field of a plain type should follow
		// the same pairing.
		deviceSettings.addField(new FieldDefinition("active_time_zone", 0, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));
		deviceSettings.addField(new FieldDefinition("utc_offset", 1, 134, 1.0, 0.0, "", false, Profile.Type.UINT32));
		// This has the same code and type as utc_offset just above, but it carries the units
		// string "s". Units are the sixth argument and are empty for most fields here, so only
		// some values carry a unit label.
		deviceSettings.addField(new FieldDefinition("time_offset", 2, 134, 1.0, 0.0, "s", false, Profile.Type.UINT32));
		deviceSettings.addField(new FieldDefinition("time_daylight_savings", 3, 0, 1.0, 0.0, "", false, Profile.Type.SWITCH));
		deviceSettings.addField(new FieldDefinition("time_mode", 4, 0, 1.0, 0.0, "", false, Profile.Type.TIME_MODE));
		// Only this field and dst_change_value use a fourth argument other than 1.0. FIT reads a
		// scaled value as raw divided by scale, minus offset. So a raw SINT8 of -20 reads as -5.0
		// hr and a raw 22 reads as 5.5 hr. Offsets therefore come in quarter-hour steps, and the
		// signed byte spans -128/4 = -32 to 127/4 = 31.75 hours.
		deviceSettings.addField(new FieldDefinition("time_zone_offset", 5, 1, 4.0, 0.0, "hr", false, Profile.Type.SINT8));
		// Field numbers skip 6 and 7 here, so a field's number is not its index in the list.
		// alarm_time is the seventh entry, at index 6, but its number is 8.
		deviceSettings.addField(new FieldDefinition("alarm_time", 8, 132, 1.0, 0.0, "", false, Profile.Type.UINT16));
		deviceSettings.addField(new FieldDefinition("alarm_mode", 9, 0, 1.0, 0.0, "", false, Profile.Type.ALARM_MODE));
		deviceSettings.addField(new FieldDefinition("key_tones_enabled", 10, 0, 1.0, 0.0, "", false, Profile.Type.TONE));
		deviceSettings.addField(new FieldDefinition("message_tones_enabled", 11, 0, 1.0, 0.0, "", false, Profile.Type.TONE));
		deviceSettings.addField(new FieldDefinition("backlight_mode", 12, 0, 1.0, 0.0, "", false, Profile.Type.BACKLIGHT_MODE));
		// This is an enum-like type paired with code 2 rather than 0, and it carries seconds as
		// its units. The same pairing is repeated for the current-activity and during-sleep
		// variants further down.
		deviceSettings.addField(new FieldDefinition("backlight_timeout", 13, 2, 1.0, 0.0, "s", false, Profile.Type.BACKLIGHT_TIMEOUT));
		deviceSettings.addField(new FieldDefinition("backlight_brightness", 14, 2, 1.0, 0.0, "%", false, Profile.Type.UINT8));
		deviceSettings.addField(new FieldDefinition("display_contrast", 15, 2, 1.0, 0.0, "%", false, Profile.Type.UINT8));
		// BOOL fields are all declared with code 0, the same code most enum-like types use, and
		// with empty units. Only the Profile.Type argument tells a boolean apart from an enum
		// here.
		deviceSettings.addField(new FieldDefinition("computer_beacon", 16, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("computer_pairing", 17, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("fitness_equipment_pairing", 18, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("bezel_sensitivity", 19, 0, 1.0, 0.0, "", false, Profile.Type.BEZEL_SENSITIVITY));
		// Number 20 is skipped, so from here the gap between list index and field number grows to
		// three. gps_enabled is at index 18 but has number 21.
		deviceSettings.addField(new FieldDefinition("gps_enabled", 21, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("weight_scale_enabled", 22, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("map_orientation", 23, 0, 1.0, 0.0, "", false, Profile.Type.MAP_ORIENTATION));
		deviceSettings.addField(new FieldDefinition("map_show", 24, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("map_show_locations", 25, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("time_zone", 26, 0, 1.0, 0.0, "", false, Profile.Type.TIME_ZONE));
		deviceSettings.addField(new FieldDefinition("auto_shutdown", 27, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("alarm_tone", 28, 0, 1.0, 0.0, "", false, Profile.Type.TONE));
		deviceSettings.addField(new FieldDefinition("data_storage", 29, 0, 1.0, 0.0, "", false, Profile.Type.STORAGE_LOCATION));
		deviceSettings.addField(new FieldDefinition("map_auto_zoom", 30, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("map_guidance", 31, 0, 1.0, 0.0, "", false, Profile.Type.MAP_GUIDANCE));
		deviceSettings.addField(new FieldDefinition("current_map_profile", 32, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));
		deviceSettings.addField(new FieldDefinition("current_routing_profile", 33, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));
		deviceSettings.addField(new FieldDefinition("display_mode", 34, 0, 1.0, 0.0, "", false, Profile.Type.DISPLAY_MODE));
		deviceSettings.addField(new FieldDefinition("first_day_of_week", 35, 0, 1.0, 0.0, "", false, Profile.Type.DAY_OF_WEEK));
		deviceSettings.addField(new FieldDefinition("activity_tracker_enabled", 36, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("sleep_enabled", 37, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("wifi_auto_upload_enabled", 38, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		// DATE_TIME is paired with 134, the same code as the UINT32 offsets near the top of the
		// block. next_dst_change repeats that pairing.
		deviceSettings.addField(new FieldDefinition("clock_time", 39, 134, 1.0, 0.0, "", false, Profile.Type.DATE_TIME));
		deviceSettings.addField(new FieldDefinition("pages_enabled", 40, 132, 1.0, 0.0, "", false, Profile.Type.UINT16));
		deviceSettings.addField(new FieldDefinition("recovery_advisor_enabled", 41, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("auto_max_hr_enabled", 42, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("clock_profile_color_enabled", 43, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("clock_background_inverted", 44, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("auto_goal_enabled", 45, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("move_alert_enabled", 46, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("date_mode", 47, 0, 1.0, 0.0, "", false, Profile.Type.DATE_MODE));
		// The raw value of this field is what the two addReference calls below compare against. A
		// raw 1 selects the first sub-field and a raw 2 selects the second.
		deviceSettings.addField(new FieldDefinition("data_recording_interval", 48, 0, 1.0, 0.0, "", false, Profile.Type.RECORD_TIME));
		// This is the 47th addField call, so it sits at index 46 in deviceSettings.fields, the
		// position the sub-field lines below hard-code. Adding, removing or reordering any
		// addField call above this one shifts that index, and the sub-fields would then attach to
		// the wrong field.
		deviceSettings.addField(new FieldDefinition("data_recording_value", 49, 132, 1.0, 0.0, "", false, Profile.Type.UINT16));
		// Sub-fields of data_recording_value, chosen by the value of data_recording_interval (field 48)
		deviceSettings.fields.get(46).subFields.add(new SubFieldDef("data_recording_time", 132, 1.0, 0.0, "s"));
		// get(0) refers to the sub-field added just before it, so each add must precede its
		// addReference, and the two adds must keep their order. The first argument is field number
		// 48, not a list index. When data_recording_interval holds 1, field 49 reads as
		// data_recording_time in seconds.
		deviceSettings.fields.get(46).subFields.get(0).addReference(48, 1L);
		// This uses the same code 132, scale 1.0 and offset 0.0 as the first sub-field. Only the
		// name and the units differ, so one stored number is given a different label depending on
		// the selector.
		deviceSettings.fields.get(46).subFields.add(new SubFieldDef("data_recording_distance", 132, 1.0, 0.0, "m"));
		// A raw 2 in data_recording_interval selects this second sub-field. A stored 500 in field
		// 49 then reads as 500 m instead of 500 s.
		deviceSettings.fields.get(46).subFields.get(1).addReference(48, 2L);
		// From here field numbers run without a gap from 50 to 117, so each list index is three
		// less than the field number. vivohub_settings is at index 47 with number 50. Its type is
		// paired with code 10, the same code the UINT8Z features fields use.
		deviceSettings.addField(new FieldDefinition("vivohub_settings", 50, 10, 1.0, 0.0, "", false, Profile.Type.VIVOHUB_SETTINGS));
		deviceSettings.addField(new FieldDefinition("display_steps_goal_enabled", 51, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("course_navigation_enabled", 52, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("course_off_course_warnings_enabled", 53, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("segment_navigation_enabled", 54, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("display_orientation", 55, 0, 1.0, 0.0, "", false, Profile.Type.DISPLAY_ORIENTATION));
		deviceSettings.addField(new FieldDefinition("mounting_side", 56, 0, 1.0, 0.0, "", false, Profile.Type.SIDE));
		deviceSettings.addField(new FieldDefinition("default_page", 57, 132, 1.0, 0.0, "", false, Profile.Type.UINT16));
		deviceSettings.addField(new FieldDefinition("autosync_min_steps", 58, 132, 1.0, 0.0, "steps", false, Profile.Type.UINT16));
		deviceSettings.addField(new FieldDefinition("autosync_min_time", 59, 132, 1.0, 0.0, "minutes", false, Profile.Type.UINT16));
		deviceSettings.addField(new FieldDefinition("smart_sleep_window", 60, 0, 1.0, 0.0, "", false, Profile.Type.SMART_SLEEP_WINDOW));
		deviceSettings.addField(new FieldDefinition("gesture_detection_mode", 61, 0, 1.0, 0.0, "", false, Profile.Type.GESTURE_DETECTION_MODE));
		deviceSettings.addField(new FieldDefinition("glonass_enabled", 62, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("display_pace", 63, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("display_activity_tracker_enabled", 64, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("phone_notification_enabled", 65, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("phone_notification_tone", 66, 0, 1.0, 0.0, "", false, Profile.Type.TONE));
		deviceSettings.addField(new FieldDefinition("phone_notification_default_filter", 67, 0, 1.0, 0.0, "", false, Profile.Type.PHONE_NOTIFICATION_FILTER_MODE));
		deviceSettings.addField(new FieldDefinition("phone_notification_activity_filter", 68, 0, 1.0, 0.0, "", false, Profile.Type.PHONE_NOTIFICATION_FILTER_MODE));
		deviceSettings.addField(new FieldDefinition("phone_notification_activity_tone", 69, 0, 1.0, 0.0, "", false, Profile.Type.TONE));
		// This is another enum-like type declared with code 2 rather than 0, like
		// backlight_timeout.
		deviceSettings.addField(new FieldDefinition("user_notices_enabled", 70, 2, 1.0, 0.0, "", false, Profile.Type.USER_NOTICE_TYPE_0));
		deviceSettings.addField(new FieldDefinition("lap_key_enabled", 71, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		// features and features_mask are declared with exactly the same code, type and empty
		// units, so nothing in the schema distinguishes their encoding.
		deviceSettings.addField(new FieldDefinition("features", 72, 10, 1.0, 0.0, "", false, Profile.Type.UINT8Z));
		deviceSettings.addField(new FieldDefinition("features_mask", 73, 10, 1.0, 0.0, "", false, Profile.Type.UINT8Z));
		deviceSettings.addField(new FieldDefinition("course_points_enabled", 74, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("course_segments_enabled", 75, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("map_show_track", 76, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("map_track_color", 77, 0, 1.0, 0.0, "", false, Profile.Type.TRACK_COLOR));
		// This is a second DATE_TIME field on code 134, and it sits next to the scaled value it
		// pairs with in name.
		deviceSettings.addField(new FieldDefinition("next_dst_change", 78, 134, 1.0, 0.0, "", false, Profile.Type.DATE_TIME));
		// This uses the same scale 4.0 and SINT8 pairing as time_zone_offset, so a raw 4 reads as
		// 1.0 and a raw -4 reads as -1.0. Its units string is "hours" where time_zone_offset uses
		// "hr". Code that matches on units text has to accept both.
		deviceSettings.addField(new FieldDefinition("dst_change_value", 79, 1, 4.0, 0.0, "hours", false, Profile.Type.SINT8));
		deviceSettings.addField(new FieldDefinition("lactate_threshold_autodetect_enabled", 80, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("backlight_keys", 81, 0, 1.0, 0.0, "", false, Profile.Type.BACKLIGHT_SETTING));
		deviceSettings.addField(new FieldDefinition("backlight_alerts", 82, 0, 1.0, 0.0, "", false, Profile.Type.BACKLIGHT_SETTING));
		deviceSettings.addField(new FieldDefinition("backlight_gesture", 83, 0, 1.0, 0.0, "", false, Profile.Type.BACKLIGHT_SETTING));
		deviceSettings.addField(new FieldDefinition("bluetooth_connection_alerts_enabled", 84, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("ftp_auto_calc_enabled", 85, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("ble_auto_upload_enabled", 86, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("sleep_do_not_disturb_enabled", 87, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("backlight_smart_notifications", 88, 0, 1.0, 0.0, "", false, Profile.Type.BACKLIGHT_SETTING));
		deviceSettings.addField(new FieldDefinition("auto_sync_frequency", 89, 0, 1.0, 0.0, "", false, Profile.Type.AUTO_SYNC_FREQUENCY));
		// This enum-like type is declared on code 134, the 32-bit code, rather than the 0 most
		// enum types use.
		deviceSettings.addField(new FieldDefinition("auto_activity_detect", 90, 134, 1.0, 0.0, "", false, Profile.Type.AUTO_ACTIVITY_DETECT));
		// This type is declared on code 10, like vivohub_settings and grouptrack_activity_type,
		// not on 0.
		deviceSettings.addField(new FieldDefinition("phone_notification_filters", 91, 10, 1.0, 0.0, "", false, Profile.Type.PHONE_NOTIFICATION_FILTER_0));
		// This is the only field in the schema declared with code 140.
		deviceSettings.addField(new FieldDefinition("alarm_days", 92, 140, 1.0, 0.0, "", false, Profile.Type.ALARM_DAYS_SET));
		deviceSettings.addField(new FieldDefinition("auto_update_app_enabled", 93, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		// number_of_screens follows the plain UINT8 pairing with code 2 and has no units.
		deviceSettings.addField(new FieldDefinition("number_of_screens", 94, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));
		deviceSettings.addField(new FieldDefinition("smart_notification_display_orientation", 95, 0, 1.0, 0.0, "", false, Profile.Type.DISPLAY_ORIENTATION));
		deviceSettings.addField(new FieldDefinition("auto_lock_enabled", 96, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("grouptrack_activity_type", 97, 10, 1.0, 0.0, "", false, Profile.Type.GROUPTRACK_ACTIVITY_VIEWING_TYPE));
		deviceSettings.addField(new FieldDefinition("wifi_enabled", 98, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("smart_notification_enabled", 99, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("beeper_enabled", 100, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("goal_notification", 101, 0, 1.0, 0.0, "", false, Profile.Type.GOAL_NOTIFICATION));
		deviceSettings.addField(new FieldDefinition("product_category", 102, 0, 1.0, 0.0, "", false, Profile.Type.PRODUCT_CATEGORY));
		deviceSettings.addField(new FieldDefinition("touch_sensitivity", 103, 0, 1.0, 0.0, "", false, Profile.Type.TOUCH_SENSITIVITY_TYPE));
		deviceSettings.addField(new FieldDefinition("power_controls_items", 104, 0, 1.0, 0.0, "", false, Profile.Type.POWER_CONTROLS_ITEM));
		deviceSettings.addField(new FieldDefinition("selected_watchface_index", 105, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));
		deviceSettings.addField(new FieldDefinition("livetrack_message_notification_enabled", 106, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("alert_tones_app_only", 107, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("auto_detect_max_hr", 108, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("perf_cond_ntfctn_enabled", 109, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("new_vo2_ntfctn_enabled", 110, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("training_effect_ntfctn_enabled", 111, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("recovery_time_ntfctn_enabled", 112, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("auto_activity_start_enabled", 113, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("move_bar_enabled", 114, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("vibration_intensity", 115, 0, 1.0, 0.0, "", false, Profile.Type.VIBRATION_INTENSITY));
		deviceSettings.addField(new FieldDefinition("lock_on_road", 116, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("map_detail", 117, 0, 1.0, 0.0, "", false, Profile.Type.MAP_DETAIL));
		// Number 118 is skipped between map_detail and screen_timeout. From here to 197 the
		// numbers run without a gap, and each index is four less than the field number.
		// screen_timeout is at index 115 with number 119.
		deviceSettings.addField(new FieldDefinition("screen_timeout", 119, 0, 1.0, 0.0, "", false, Profile.Type.SCREEN_TIMEOUT));
		deviceSettings.addField(new FieldDefinition("display_theme", 120, 0, 1.0, 0.0, "", false, Profile.Type.DISPLAY_THEME));
		deviceSettings.addField(new FieldDefinition("popularity_routing_enabled", 121, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("glance_mode_layout", 122, 0, 1.0, 0.0, "", false, Profile.Type.GLANCE_MODE_LAYOUT));
		// STRING fields use code 7. map_theme_filename is declared the same way further down.
		deviceSettings.addField(new FieldDefinition("user_text", 123, 7, 1.0, 0.0, "", false, Profile.Type.STRING));
		deviceSettings.addField(new FieldDefinition("backlight_brightness_current_activity", 124, 2, 1.0, 0.0, "%", false, Profile.Type.UINT8));
		// This repeats the backlight_timeout pairing of code 2, units "s" and the
		// BACKLIGHT_TIMEOUT type. Only the name and field number change.
		deviceSettings.addField(new FieldDefinition("backlight_timeout_current_activity", 125, 2, 1.0, 0.0, "s", false, Profile.Type.BACKLIGHT_TIMEOUT));
		deviceSettings.addField(new FieldDefinition("backlight_keys_current_activity", 126, 0, 1.0, 0.0, "", false, Profile.Type.BACKLIGHT_SETTING));
		deviceSettings.addField(new FieldDefinition("backlight_alerts_current_activity", 127, 0, 1.0, 0.0, "", false, Profile.Type.BACKLIGHT_SETTING));
		deviceSettings.addField(new FieldDefinition("backlight_gesture_current_activity", 128, 0, 1.0, 0.0, "", false, Profile.Type.BACKLIGHT_SETTING));
		deviceSettings.addField(new FieldDefinition("marine_chart_mode", 129, 0, 1.0, 0.0, "", false, Profile.Type.MARINE_CHART_MODE));
		deviceSettings.addField(new FieldDefinition("spot_soundings", 130, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("light_sectors", 131, 0, 1.0, 0.0, "", false, Profile.Type.SWITCH));
		deviceSettings.addField(new FieldDefinition("marine_symbol_set", 132, 0, 1.0, 0.0, "", false, Profile.Type.MARINE_SYMBOL_SET));
		deviceSettings.addField(new FieldDefinition("auto_update_software_enabled", 133, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("tap_interface", 134, 0, 1.0, 0.0, "", false, Profile.Type.SWITCH));
		deviceSettings.addField(new FieldDefinition("auto_lock_mode", 135, 0, 1.0, 0.0, "", false, Profile.Type.AUTO_LOCK_MODE));
		deviceSettings.addField(new FieldDefinition("simplified_backlight_timeout", 136, 0, 1.0, 0.0, "", false, Profile.Type.SIMPLIFIED_BACKLIGHT_TIMEOUT));
		deviceSettings.addField(new FieldDefinition("draw_segments", 137, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("hourly_alert", 138, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("turn_guidance_popup", 139, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("stress_alert_enabled", 140, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		// spo2_mode is an enum-like type on code 2, unlike most enum types in this block, which
		// use 0.
		deviceSettings.addField(new FieldDefinition("spo2_mode", 141, 2, 1.0, 0.0, "", false, Profile.Type.SPO2_MODE));
		// The units here are written "percent", while the backlight and contrast fields use "%".
		deviceSettings.addField(new FieldDefinition("low_spo2_threshold", 142, 2, 1.0, 0.0, "percent", false, Profile.Type.UINT8));
		deviceSettings.addField(new FieldDefinition("sedentary_hr_alert_threshold", 143, 2, 1.0, 0.0, "bpm", false, Profile.Type.UINT8));
		deviceSettings.addField(new FieldDefinition("activity_physio_true_up_enabled", 144, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("smart_notification_timeout", 145, 0, 1.0, 0.0, "", false, Profile.Type.SMART_NOTIFICATION_TIMEOUT));
		deviceSettings.addField(new FieldDefinition("sideswipe_enabled", 146, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("sideswipe_direction_inverted", 147, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("draw_contour_lines", 148, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("sedentary_hr_alert_state", 149, 0, 1.0, 0.0, "", false, Profile.Type.SWITCH));
		// autosync_max_steps has empty units, while autosync_min_steps carries "steps". Any
		// display code that keys on units will label the two differently.
		deviceSettings.addField(new FieldDefinition("autosync_max_steps", 150, 132, 1.0, 0.0, "", false, Profile.Type.UINT16));
		deviceSettings.addField(new FieldDefinition("low_spo2_alert_enabled", 151, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("cda_auto_calc_enabled", 152, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("hydration_system_units", 153, 0, 1.0, 0.0, "", false, Profile.Type.HYDRATION_UNITS));
		deviceSettings.addField(new FieldDefinition("hydration_containers", 154, 132, 1.0, 0.0, "", false, Profile.Type.UINT16));
		deviceSettings.addField(new FieldDefinition("hydration_alert_enabled", 155, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("hydration_alert_frequency", 156, 0, 1.0, 0.0, "", false, Profile.Type.HYDRATION_ALERT_FREQUENCY));
		deviceSettings.addField(new FieldDefinition("hydration_containers_units", 157, 0, 1.0, 0.0, "", false, Profile.Type.HYDRATION_UNITS));
		deviceSettings.addField(new FieldDefinition("hydration_auto_goal_enabled", 158, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("user_phone_verified", 159, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("primary_tracker_enabled", 160, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("phone_notification_default_privacy", 161, 0, 1.0, 0.0, "", false, Profile.Type.PHONE_NOTIFICATION_PRIVACY_MODE));
		deviceSettings.addField(new FieldDefinition("phone_notification_activity_privacy", 162, 0, 1.0, 0.0, "", false, Profile.Type.PHONE_NOTIFICATION_PRIVACY_MODE));
		deviceSettings.addField(new FieldDefinition("abnormal_low_hr_alert_state", 163, 0, 1.0, 0.0, "", false, Profile.Type.SWITCH));
		deviceSettings.addField(new FieldDefinition("abnormal_low_hr_alert_threshold", 164, 2, 1.0, 0.0, "bpm", false, Profile.Type.UINT8));
		deviceSettings.addField(new FieldDefinition("alipay_enabled", 165, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("weight_only_mode_enabled", 166, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		// map_theme_filename is the second STRING field. It uses the same code 7 and empty units
		// as user_text.
		deviceSettings.addField(new FieldDefinition("map_theme_filename", 167, 7, 1.0, 0.0, "", false, Profile.Type.STRING));
		deviceSettings.addField(new FieldDefinition("stealth_mode_enabled", 168, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		// This is another enum-like type on code 2 rather than 0, like spo2_mode.
		deviceSettings.addField(new FieldDefinition("blood_efficiency_mode", 169, 2, 1.0, 0.0, "", false, Profile.Type.BLOOD_EFFICIENCY_MODE));
		deviceSettings.addField(new FieldDefinition("segment_leader_default_priority", 170, 2, 1.0, 0.0, "", false, Profile.Type.UINT8));
		deviceSettings.addField(new FieldDefinition("swim_totals_units", 171, 0, 1.0, 0.0, "", false, Profile.Type.DISPLAY_MEASURE));
		deviceSettings.addField(new FieldDefinition("simplified_backlight_timeout_current_activity", 172, 0, 1.0, 0.0, "", false, Profile.Type.SIMPLIFIED_BACKLIGHT_TIMEOUT));
		deviceSettings.addField(new FieldDefinition("workout_recommendations_enabled", 173, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		// This is the only field with a nonzero fifth argument. Under FIT's raw divided by scale,
		// minus offset, a raw 3 reads as 2.0. Writing reverses it, so a value of 2 is stored as (2
		// + 1) * 1 = 3.
		deviceSettings.addField(new FieldDefinition("tap_sensitivity", 174, 0, 1.0, 1.0, "", false, Profile.Type.TAP_SENSITIVITY));
		deviceSettings.addField(new FieldDefinition("lte_enabled", 175, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("airplane_mode_enabled", 176, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("backlight_brightness_during_sleep", 177, 2, 1.0, 0.0, "%", false, Profile.Type.UINT8));
		deviceSettings.addField(new FieldDefinition("backlight_timeout_during_sleep", 178, 2, 1.0, 0.0, "s", false, Profile.Type.BACKLIGHT_TIMEOUT));
		deviceSettings.addField(new FieldDefinition("backlight_keys_during_sleep", 179, 0, 1.0, 0.0, "", false, Profile.Type.BACKLIGHT_SETTING));
		deviceSettings.addField(new FieldDefinition("backlight_alerts_during_sleep", 180, 0, 1.0, 0.0, "", false, Profile.Type.BACKLIGHT_SETTING));
		deviceSettings.addField(new FieldDefinition("backlight_gesture_during_sleep", 181, 0, 1.0, 0.0, "", false, Profile.Type.BACKLIGHT_SETTING));
		deviceSettings.addField(new FieldDefinition("while_off_wrist_do_not_disturb_enabled", 182, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("backlight_touch", 183, 0, 1.0, 0.0, "", false, Profile.Type.BACKLIGHT_SETTING));
		deviceSettings.addField(new FieldDefinition("backlight_touch_current_activity", 184, 0, 1.0, 0.0, "", false, Profile.Type.BACKLIGHT_SETTING));
		// 196 is the last number in the gap-free run that starts at 119. New fields added after it
		// should take the next unused number, not reuse one below it.
		deviceSettings.addField(new FieldDefinition("backlight_touch_during_sleep", 185, 0, 1.0, 0.0, "", false, Profile.Type.BACKLIGHT_SETTING));
		deviceSettings.addField(new FieldDefinition("always_on_display", 186, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("always_on_display_current_activity", 187, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("always_on_display_during_sleep", 188, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("screen_brightness", 189, 0, 1.0, 0.0, "", false, Profile.Type.SCREEN_BRIGHTNESS));
		deviceSettings.addField(new FieldDefinition("screen_brightness_current_activity", 190, 0, 1.0, 0.0, "", false, Profile.Type.SCREEN_BRIGHTNESS));
		deviceSettings.addField(new FieldDefinition("screen_brightness_during_sleep", 191, 0, 1.0, 0.0, "", false, Profile.Type.SCREEN_BRIGHTNESS));
		deviceSettings.addField(new FieldDefinition("touch_enabled", 192, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("touch_enabled_current_activity", 193, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("touch_enabled_during_sleep", 194, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		deviceSettings.addField(new FieldDefinition("wechat_pay_enabled", 195, 0, 1.0, 0.0, "", false, Profile.Type.BOOL));
		// This uses code 10, like the other bit-set style types such as vivohub_settings, rather
		// than 0.
		deviceSettings.addField(new FieldDefinition("show_battery_estimates", 196, 10, 1.0, 0.0, "", false, Profile.Type.BATTERY_ESTIMATE_BITS));
		deviceSettings.addField(new FieldDefinition("auto_touch_lock_mode", 197, 0, 1.0, 0.0, "", false, Profile.Type.AUTO_LOCK_MODE));
		// checksum and pad come last and out of numeric order, 252 before 251, after field 197.
		// The list is therefore not sorted by field number, and a lookup by number cannot use
		// position.
		deviceSettings.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, Profile.Type.CHECKSUM));
		// This is the only field declared with code 13, paired with BYTE.
		deviceSettings.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, Profile.Type.BYTE));
	}

	/**
	 * The constructor hands the given Mesg to the superclass constructor and adds no fields. The
	 * field definitions live on the static deviceSettings object, not on instances created here.
	 */
	public DeviceSettingsMesg(Mesg mesg) {
		super(mesg);
	}
	
}
