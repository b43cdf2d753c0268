/*
 * Parcels a CollectionMessageModel with no fields: writing adds nothing, and reading yields a new
 * default instance.
 */
package ui.collection.library;

public final class PaperParcelCollectionMessageModel {
    public static void writeToParcel(CollectionMessageModel message, android.os.Parcel dest, int flags) {
    }

    public static final android.os.Parcelable.Creator<CollectionMessageModel> CREATOR
            = new android.os.Parcelable.Creator<CollectionMessageModel>() {
        @Override
        public CollectionMessageModel createFromParcel(android.os.Parcel source) {
            // The source parcel is not read, matching the empty writeToParcel; a field added there
            // needs a matching read in this method.
            CollectionMessageModel message = new CollectionMessageModel();
            return message;
        }

        @Override
        public CollectionMessageModel[] newArray(int size) {
            // Allocates an array of the requested size, all slots null.
            return new CollectionMessageModel[size];
        }
    };
}
