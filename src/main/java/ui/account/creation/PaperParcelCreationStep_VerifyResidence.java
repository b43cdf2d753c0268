/*
 * Parcels CreationStep.VerifyResidence as its retry login info followed by the verified flag. Both
 * directions use the same order.
 */
package ui.account.creation;

import android.os.Parcel;
import android.os.Parcelable;

import t0.a;
import t0.b.d;

public final class PaperParcelCreationStep_VerifyResidence {
  public static final a<ParcelRetryLoginInfo> retryLoginInfoAdapter = new d<ParcelRetryLoginInfo>(null);

  /**
   *  Hook for {@link android.os.Parcelable.Creator}.
   */
  public static final Parcelable.Creator<CreationStep.VerifyResidence> CREATOR
      = new Parcelable.Creator<CreationStep.VerifyResidence>() {
    @Override
    public CreationStep.VerifyResidence createFromParcel(Parcel parcel) {

      ParcelRetryLoginInfo retryLoginInfo = retryLoginInfoAdapter.a(parcel);
      // The flag is stored as an int, 1 for true and 0 for false. When reading, only 1 counts as
      // true.
      boolean isVerified = parcel.readInt() == 1;
      return new CreationStep.VerifyResidence(retryLoginInfo, isVerified);
    }

    @Override
    public CreationStep.VerifyResidence[] newArray(int size) {
      return new CreationStep.VerifyResidence[size];
    }
  };

  public static void writeToParcel(CreationStep.VerifyResidence value, Parcel parcel, int flags) {
    retryLoginInfoAdapter.a(value.getRetryLoginInfo(), parcel, flags);
    // The flag is written after the retry info, the same order createFromParcel reads them back.
    parcel.writeInt(value.isVerified() ? 1 : 0);
  }
}
