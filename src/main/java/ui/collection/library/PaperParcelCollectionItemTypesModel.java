/*
 * Parcels a CollectionItemTypesModel that carries no fields: writeToParcel writes nothing, and
 * CREATOR rebuilds a fresh instance with the no-argument constructor.
 */
package ui.collection.library;

public final class PaperParcelCollectionItemTypesModel {
    public static void writeToParcel(CollectionItemTypesModel collectionItemTypesModel, android.os.Parcel dest, int flags) {
    }

    public static final android.os.Parcelable.Creator<CollectionItemTypesModel> CREATOR
            = new android.os.Parcelable.Creator<CollectionItemTypesModel>() {
        @Override
        public CollectionItemTypesModel createFromParcel(android.os.Parcel source) {
            // Reads nothing from source, matching the empty write, so the parcel position stays
            // where it was.
            CollectionItemTypesModel collectionItemTypesModel = new CollectionItemTypesModel();
            return collectionItemTypesModel;
        }

        @Override
        public CollectionItemTypesModel[] newArray(int size) {
            // Returns an array of the requested size with every slot null, as Parcelable.Creator
            // expects.
            return new CollectionItemTypesModel[size];
        }
    };
}
