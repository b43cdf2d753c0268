/*
 * Maps each WebSyncV1ImeiComponent to Int code 0, 1 or 2 for EnumNumConverter; the exhaustive when
 * forces a code for any new constant.
 */
package com.garmin.explore.database.inreach.messages

import com.garmin.explore.database.common.EnumNumConverter
import com.garmin.sync.WebSyncV1ImeiComponent

internal class WebSyncHistoryKeyComponentConverter : EnumNumConverter<WebSyncV1ImeiComponent, Int>(WebSyncV1ImeiComponent.values(), {
    when (this) {
        WebSyncV1ImeiComponent.PRESET -> 0
        WebSyncV1ImeiComponent.QUICK_TEXT -> 1
        WebSyncV1ImeiComponent.SOCIAL -> 2
    }
})
