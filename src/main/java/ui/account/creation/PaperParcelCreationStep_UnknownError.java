/*
 * Parcels CreationStep.UnknownError, which carries no state. writeToParcel writes nothing, and
 * createFromParcel reads nothing and returns a new instance.
 */
package ui.account.creation;

import android.os.Parcel;
import android.os.Parcelable;

public final class PaperParcelCreationStep_UnknownError {
  /**
   *  Hook for {@link android.os.Parcelable.Creator}.
   */
  public static final Parcelable.Creator<CreationStep.UnknownError> CREATOR
      = new Parcelable.Creator<CreationStep.UnknownError>() {
    @Override
    public CreationStep.UnknownError createFromParcel(Parcel parcel) {

      // Each read builds a new object, so the restored error is never the same instance that was
      // written.
      return new CreationStep.UnknownError();
    }

    @Override
    public CreationStep.UnknownError[] newArray(int size) {
      return new CreationStep.UnknownError[size];
    }
  };

  /**
   * This method is empty to match createFromParcel, which reads nothing.
   */
  public static void writeToParcel(CreationStep.UnknownError value, Parcel parcel, int flags) {
  }
}
