/*
 * Treats each capability as a bit position in a byte array of flags reported by a device, and
 * tests whether that bit is set. Position p maps to byte p / 8 and to bit p % 8 within that byte.
 * Entries 0 to 7 use the first byte, and the last entry, 92, needs twelve bytes.
 */
package com.garmin.explore.deviceinteraction

import kotlin.experimental.and

/**
 * The constructor value is the bit position, not the ordinal. Because 89 is skipped, every entry
 * after it has an ordinal one less than its value.
 */
enum class GfdiSupportedCapability(private val value: Byte) {
    CONNECT_MOBILE_FIT_LINK(0),
    GOLF_FIT_LINK(1),
    VIVOKID_JR_FIT_LINK(2),

    SYNC(3),
    DEVICE_INITIATES_SYNC(4),
    HOST_INITIATED_SYNC_REQUESTS(5),

    GNCS(6),
    ADVANCED_MUSIC_CONTROLS(7),
    FIND_MY_PHONE(8),
    FIND_MY_WATCH(9),

    JALDAREN_HTTP(10),
    JALDAREN_SETTINGS(11),
    JALDAREN_WATCH_APP_DOWNLOAD(12),
    JALDAREN_WIDGET_DOWNLOAD(13),
    JALDAREN_WATCH_FACE_DOWNLOAD(14),
    JALDAREN_DATA_FIELD_DOWNLOAD(15),
    JALDAREN_APP_MANAGEMENT(16),
    COURSE_DOWNLOAD(17),
    WORKOUT_DOWNLOAD(18),
    GOLF_COURSE_DOWNLOAD(19),
    DELTA_SOFTWARE_UPDATE_FILES(20),
    FITPAY(21),

    LIVETRACK(22),
    LIVETRACK_AUTO_START(23),
    LIVETRACK_MESSAGING(24),
    GROUP_LIVETRACK(25),
    WEATHER_CONDITIONS(26),
    WEATHER_ALERTS(27),
    GPS_EPHEMERIS_DOWNLOAD(28),
    EXPLICIT_ARCHIVE(29),
    SWING_SENSOR(30),
    SWING_SENSOR_REMOTE(31),
    INCIDENT_DETECTION(32),
    TRUEUP(33),

    INSTANT_INPUT(34),
    SEGMENTS(35),
    AUDIO_PROMPT_LAP(36),
    AUDIO_PROMPT_PACE_SPEED(37),
    AUDIO_PROMPT_HEART_RATE(38),
    AUDIO_PROMPT_POWER(39),
    AUDIO_PROMPT_NAVIGATION(40),
    AUDIO_PROMPT_CADENCE(41),

    SPORT_GENERIC(42),
    SPORT_RUNNING(43),
    SPORT_CYCLING(44),
    SPORT_TRANSITION(45),
    SPORT_FITNESS_EQUIPMENT(46),
    SPORT_SWIMMING(47),
    STOP_SYNC_AFTER_SOFTWARE_UPDATE(48),
    CALENDAR(49),
    WIFI_SETUP(50),
    SMS_NOTIFICATIONS(51),
    BASIC_MUSIC_CONTROLS(52),

    AUDIO_PROMPTS_SPEECH(53),
    DELTA_SOFTWARE_UPDATES(54),
    GARMIN_DEVICE_INFO_FILE_TYPE(55),
    SPORT_PROFILE_SETUP(56),
    HSA_SUPPORT(57),

    SPORT_STRENGTH(58),
    SPORT_CARDIO(59),
    UNION_PAY(60),

    IPASS(61),
    CIQ_AUDIO_CONTENT_PROVIDER(62),
    UNION_PAY_INTERNATIONAL(63),
    REQUEST_PAIR_FLOW(64),
    LOCATION_UPDATE(65),
    LTE_SUPPORT(66),
    DEVICE_DRIVEN_LIVETRACK_SUPPORT(67),
    CUSTOM_CANNED_TEXT_LIST_SUPPORT(68),
    EXPLORE_SYNC(69),
    INCIDENT_DETECT_AND_ASSISTANCE(70),
    CURRENT_TIME_REQUEST_SUPPORT(71),
    CONTACTS_SUPPORT(72),
    LAUNCH_REMOTE_CIQ_APP_SUPPORT(73),
    DEVICE_MESSAGES(74),
    WAYPOINT_TRANSFER(75),
    MULTI_LINK_SERVICE(76),
    OAUTH_CREDENTIALS(77),
    GOLF_9_PLUS_9(78),
    ANTI_THEFT_ALARM(79),
    INREACH(80),
    EVENT_SHARING(81),
    HSA_FEATURE_MESSAGE(82),
    HANDS_CALIBRATION(83),
    LOCATION_UPDATE_PROVIDER(84),
    LIVE_TRACK_COURSE_SHARING(85),
    SIMPLE_SETUP_FEATURE_LIST(86),

    WIND_DATA_APP_SUPPORT(87),

    HTTP_RAW_RESOURCE_REQUEST(88),
    // note: 89 is not assigned or used

    NEXT_GEN_FILE_TRANSFER_CONFIG(90),

    NAVIGATION_SYNC_SUPPORT(91),

    REALTIME_SETTINGS(92),

    ;

    val intValue = value.toInt()

    // Each capability is one bit of the flags, eight per byte, lowest bit first
    fun isSetIn(flags: ByteArray?): Boolean {
        // A missing flag array means no capability is reported.
        if (flags == null) return false
        val byteIndex = value / 8
        // For example, REALTIME_SETTINGS is 92, so byteIndex is 11 and the mask is 1 shl 4, which
        // is 0x10. For bit 7 the mask 128 becomes the byte -128, which still matches bit for bit.
        val bitMask = (1 shl (value % 8)).toByte()
        // If the array has no byte at byteIndex, the position counts as unset instead of throwing.
        val byte: Byte = if (flags.size <= byteIndex) 0 else flags[byteIndex]
        // The infix and binds tighter than ==, so the byte is masked first and then compared.
        return byte and bitMask == bitMask
    }
}
