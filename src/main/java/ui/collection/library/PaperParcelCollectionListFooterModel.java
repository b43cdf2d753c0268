/*
 * Parcels a CollectionListFooterModel without any data; nothing goes into the parcel, and reading
 * just constructs a new default instance.
 */
package ui.collection.library;

public final class PaperParcelCollectionListFooterModel {
    public static void writeToParcel(CollectionListFooterModel collectionListFooterModel, android.os.Parcel dest, int flags) {
    }

    public static final android.os.Parcelable.Creator<CollectionListFooterModel> CREATOR
            = new android.os.Parcelable.Creator<CollectionListFooterModel>() {
        @Override
        public CollectionListFooterModel createFromParcel(android.os.Parcel source) {
            // No reads are made here because writeToParcel wrote nothing; adding a written field
            // means adding the matching read here.
            CollectionListFooterModel collectionListFooterModel = new CollectionListFooterModel();
            return collectionListFooterModel;
        }

        @Override
        public CollectionListFooterModel[] newArray(int size) {
            // Returns an empty array of the given length; its slots hold null.
            return new CollectionListFooterModel[size];
        }
    };
}
