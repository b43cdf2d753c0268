/*
 * A library-list row that holds the current feedback banner state. The state is parcelled as its
 * enum constant name and rebuilt with valueOf, so the constant names themselves form the stored
 * format.
 */
package ui.collection.library

import android.os.Parcel
import android.os.Parcelable

import ui.feedback.FeedbackManager

/**
 * state is a var inside a data class, so changing it also changes equals and hashCode results for
 * the same instance.
 */
data class FeedbackBannerModel (
    var state: FeedbackManager.FeedbackBannerState
): LibraryListItemModel() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedbackBannerModel> = ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(state.name)
    }

    class ParcelCreator : Parcelable.Creator<FeedbackBannerModel> {
        override fun createFromParcel(parcel: Parcel): FeedbackBannerModel {
            // valueOf throws IllegalArgumentException if the stored name no longer matches a
            // constant, for example after one is renamed.
            return FeedbackBannerModel(FeedbackManager.FeedbackBannerState.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<FeedbackBannerModel?> {
            return Array(size) { null }
        }
    }
}
