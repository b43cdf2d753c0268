/*
 * Maps the PRESET, QUICK_TEXT and SOCIAL components to the matching V1ChangesJson fields.
 */
package app.talbetra

import com.garmin.explore.sync.V1ChangesJson
import com.garmin.sync.WebSyncV1ImeiComponent

fun V1ChangesJson.toLastSyncMap() = mapOf(
    WebSyncV1ImeiComponent.PRESET to presets,
    WebSyncV1ImeiComponent.QUICK_TEXT to quickTexts,
    WebSyncV1ImeiComponent.SOCIAL to social
)
