package ui.details;

import android.os.Parcel;
import android.os.Parcelable;

import t0.b.g;

public final class PaperParcelNameEditState {
    public static final Parcelable.Creator<NameEditState> CREATOR = new Parcelable.Creator<NameEditState>() {
        @Override
        public NameEditState createFromParcel(Parcel parcel) {
            // Reads the two strings in the order writeToParcel writes them: name first, then
            // edited name.
            return new NameEditState(g.f.a(parcel), g.f.a(parcel));
        }

        @Override
        public NameEditState[] newArray(int i) {
            return new NameEditState[i];
        }
    };

    public static void writeToParcel(NameEditState nameEditState, Parcel parcel, int i) {
        g.f.a(nameEditState.getName(), parcel, i);
        g.f.a(nameEditState.getEditedName(), parcel, i);
    }
}
