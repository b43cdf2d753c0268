/*
 * Parcels a LibraryState as its mode, written through modeAdapter, followed by its boolean flag as
 * an int, and reads the two back in that same order.
 */
package ui.collection.library;

import t0.b.a;

public final class PaperParcelLibraryState {
    public static void writeToParcel(LibraryState libraryState, android.os.Parcel dest, int flags) {
        modeAdapter.a(libraryState.getMode(), dest, flags);
        // The boolean is stored as an int: 1 for true, 0 for false.
        dest.writeInt(libraryState.getFlag() ? 1 : 0 );
    }

    public static final android.os.Parcelable.Creator<LibraryState> CREATOR
            = new android.os.Parcelable.Creator<LibraryState>() {
        @Override
        public LibraryState createFromParcel(android.os.Parcel source) {
            // The mode is read before the int because it was written first. The flag becomes true
            // only when the int is exactly 1, so a stored 0, or any other value, gives false.
            return new LibraryState(modeAdapter.a(source), source.readInt() == 1);
        }

        @Override
        public LibraryState[] newArray(int size) {
            return new LibraryState[size];
        }
    };

    /**
     * A single adapter built from the Mode class handles both the write and the read of the mode.
     */
    public static final t0.a<Mode> modeAdapter = new a<>(Mode.class);
}
