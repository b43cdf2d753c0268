package reorder

import app.transform.device.DeviceState
import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle

/** One item of a reorderable list as the list options describe it. */
data class ReorderItem(
    val rowId: Int,
    val title: LocalizedStringsBundle,
    val icon: DeviceState.IconInfo,
    val actionEnabled: Boolean
)
