package ui.account.creation.region

import android.os.Parcelable

/**
 * A row of the region list: a section header or a region. Both show [name].
 */
interface RegionListModel : Parcelable {
    val name: String
}
