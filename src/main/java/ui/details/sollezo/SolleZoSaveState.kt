/*
 * Parcelable snapshot of the coordinate editor, written in SolleZoFragment.onSaveInstanceState and
 * read back in onViewCreated. Every field is nullable.
 */
package ui.details.sollezo

import android.os.Parcelable
import geomath.GeoDatum
import kotlinx.parcelize.Parcelize
import ui.settings.units.CoordinateFormat

@Parcelize
data class SolleZoSaveState(
    val datum: GeoDatum?,
    val coordinateFormat: CoordinateFormat?,
    val editedTopText: String?,
    val editedBottomText: String?
) : Parcelable
