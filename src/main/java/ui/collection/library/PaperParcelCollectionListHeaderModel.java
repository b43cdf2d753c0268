/*
 * Parcels a CollectionListHeaderModel as an empty record: the write adds no bytes, and CREATOR
 * returns a newly constructed model on every read.
 */
package ui.collection.library;

public final class PaperParcelCollectionListHeaderModel {
    public static void writeToParcel(CollectionListHeaderModel collectionListHeaderModel, android.os.Parcel dest,
                                     int flags) {
    }

    public static final android.os.Parcelable.Creator<CollectionListHeaderModel> CREATOR
            = new android.os.Parcelable.Creator<CollectionListHeaderModel>() {
        @Override
        public CollectionListHeaderModel createFromParcel(android.os.Parcel source) {
            // Nothing is consumed from source, so any data after this model in the parcel is read
            // by the next reader unchanged.
            CollectionListHeaderModel collectionListHeaderModel = new CollectionListHeaderModel();
            return collectionListHeaderModel;
        }

        @Override
        public CollectionListHeaderModel[] newArray(int size) {
            // Allocates an array of the requested size whose slots all start as null.
            return new CollectionListHeaderModel[size];
        }
    };
}
