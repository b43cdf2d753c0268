/*
 * Parcels a CollectionListHeaderPopupModel with no state: writeToParcel is empty, and
 * createFromParcel returns a new instance built by the no-argument constructor.
 */
package ui.collection.library;

public final class PaperParcelCollectionListHeaderPopupModel {
    public static void writeToParcel(CollectionListHeaderPopupModel model, android.os.Parcel dest, int flags) {
    }

    public static final android.os.Parcelable.Creator<CollectionListHeaderPopupModel> CREATOR
            = new android.os.Parcelable.Creator<CollectionListHeaderPopupModel>() {
        @Override
        public CollectionListHeaderPopupModel createFromParcel(android.os.Parcel source) {
            // Builds the model without touching source, in step with the empty write.
            return new CollectionListHeaderPopupModel();
        }

        @Override
        public CollectionListHeaderPopupModel[] newArray(int size) {
            // Returns an array of the given length, all of whose slots are null.
            return new CollectionListHeaderPopupModel[size];
        }
    };
}
