/*
 * Writes and reads a NameEditState for a Parcel as two strings, the name followed by the edited
 * name.
 */
package ui.details;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

public final class PaperParcelNameEditState {
    public static final Parcelable.Creator<NameEditState> CREATOR = new Parcelable.Creator<NameEditState>() {
        @Override
        public NameEditState createFromParcel(Parcel parcel) {
            // Reads in the same order writeToParcel writes. Swapping either side would swap the
            // name and the edited name on restore, with no error raised.
            return new NameEditState(StaticAdapters.STRING_ADAPTER.readFromParcel(parcel), StaticAdapters.STRING_ADAPTER.readFromParcel(parcel));
        }

        @Override
        public NameEditState[] newArray(int i) {
            return new NameEditState[i];
        }
    };

    public static void writeToParcel(NameEditState nameEditState, Parcel parcel, int i) {
        StaticAdapters.STRING_ADAPTER.writeToParcel(nameEditState.getName(), parcel, i);
        StaticAdapters.STRING_ADAPTER.writeToParcel(nameEditState.getEditedName(), parcel, i);
    }
}
