/*
 * Parcelable selection, held in the fragment's relay and saved bundle.
 */
package ui.account.creation.region

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RegionState(val selection: RegionListItemModel?) : Parcelable
