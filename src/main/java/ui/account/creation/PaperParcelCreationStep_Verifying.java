/*
 * Parcels CreationStep.Verifying, a step with no fields. Nothing is written for it, and reading
 * simply constructs a new instance.
 */
package ui.account.creation;

import android.os.Parcel;
import android.os.Parcelable;

public final class PaperParcelCreationStep_Verifying {
  /**
   *  Hook for {@link android.os.Parcelable.Creator}.
   */
  public static final Parcelable.Creator<CreationStep.Verifying> CREATOR
      = new Parcelable.Creator<CreationStep.Verifying>() {
    @Override
    public CreationStep.Verifying createFromParcel(Parcel parcel) {

      return new CreationStep.Verifying();
    }

    @Override
    public CreationStep.Verifying[] newArray(int size) {
      return new CreationStep.Verifying[size];
    }
  };

  /**
   * This method is empty to match createFromParcel, which reads nothing. Any write added here
   * needs a matching read there.
   */
  public static void writeToParcel(CreationStep.Verifying value, Parcel parcel, int flags) {
  }
}
