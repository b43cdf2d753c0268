/*
 * Parcels CreationStep.AccountMismatchError, whose only state is its retry login info. That value
 * is written and read back through a single ParcelableAdapter.
 */
package ui.account.creation;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.TypeAdapter;
import paperparcel.internal.ParcelableAdapter;

public final class PaperParcelCreationStep_AccountMismatchError {
  public static final TypeAdapter<ParcelRetryLoginInfo> retryLoginInfoAdapter = new ParcelableAdapter<ParcelRetryLoginInfo>(null);

  /**
   *  Hook for {@link android.os.Parcelable.Creator}.
   */
  public static final Parcelable.Creator<CreationStep.AccountMismatchError> CREATOR
      = new Parcelable.Creator<CreationStep.AccountMismatchError>() {
    @Override
    public CreationStep.AccountMismatchError createFromParcel(Parcel parcel) {

      ParcelRetryLoginInfo retryLoginInfo = retryLoginInfoAdapter.readFromParcel(parcel);
      // This type has no other fields in the parcel, so this single read consumes exactly what
      // writeToParcel wrote.
      return new CreationStep.AccountMismatchError(retryLoginInfo);
    }

    @Override
    public CreationStep.AccountMismatchError[] newArray(int size) {
      return new CreationStep.AccountMismatchError[size];
    }
  };

  public static void writeToParcel(CreationStep.AccountMismatchError value, Parcel parcel, int flags) {
    // This write is the whole parcel layout for this step. Any field added here needs a matching
    // read in createFromParcel.
    retryLoginInfoAdapter.writeToParcel(value.getRetryLoginInfo(), parcel, flags);
  }
}
