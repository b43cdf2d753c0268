package com.garmin.sync

/**
 * Web sync V1 IMEI component definitions.
 */
enum class WebSyncV1ImeiComponent {
    /**
     * Without explicit ids, appending new entries keeps existing ordinals unchanged.
     */
    PRESET,
    QUICK_TEXT,
    SOCIAL,
    ;
}
