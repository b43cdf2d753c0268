package com.garmin.welnonix.app.constants

/**
 * Enum defining the type of ciq apps we support
 */
enum class CIQAppType(val deviceCIQAppType: String, val toyStoreCiqAppType: String) {
    /**
     * The first value is the device-side name and the second the store-side name. Their spellings
     * differ.
     */
    AUDIO_CONTENT_PROVIDER_APP("AUDIO_CONTENT_PROVIDER_APP", "audio-content-provider-app"),
    DATA_FIELD("DATA_FIELD", "datafield"),
    WATCH_APP("WATCH_APP", "watch-app"),
    WATCH_FACE("WATCH_FACE", "watchface"),
    WIDGET("WIDGET", "widget");
}
