/*
 * Holds a stored name and an edited name, both nullable, parcelled through a PaperParcel-generated
 * CREATOR.
 */
package ui.details

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class NameEditState(val name: String?, val editedName: String?) : PaperParcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NameEditState> = PaperParcelNameEditState.CREATOR
    }
}
