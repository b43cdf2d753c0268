/*
 * Parcels CreationStep.NoRegisteredDevicesError as its retry login info followed by a boxed Long
 * id. writeToParcel and createFromParcel make the same calls in the same order.
 */
package ui.account.creation;

import android.os.Parcel;
import android.os.Parcelable;

import t0.a;
import t0.b.d;
import t0.b.g;
import t0.b.h;

public final class PaperParcelCreationStep_NoRegisteredDevicesError {
  public static final a<ParcelRetryLoginInfo> retryLoginInfoAdapter = new d<ParcelRetryLoginInfo>(null);

  /**
   *  Hook for {@link android.os.Parcelable.Creator}.
   */
  public static final Parcelable.Creator<CreationStep.NoRegisteredDevicesError> CREATOR
      = new Parcelable.Creator<CreationStep.NoRegisteredDevicesError>() {
    @Override
    public CreationStep.NoRegisteredDevicesError createFromParcel(Parcel parcel) {

      ParcelRetryLoginInfo retryLoginInfo = retryLoginInfoAdapter.a(parcel);
      // The id is a Long rather than a long and goes through h.a with g.e in both directions.
      // ParcelRetryLoginInfo uses the same pairing for its region id.
      Long id = h.a(parcel, g.e);
      return new CreationStep.NoRegisteredDevicesError(retryLoginInfo, id);
    }

    @Override
    public CreationStep.NoRegisteredDevicesError[] newArray(int size) {
      return new CreationStep.NoRegisteredDevicesError[size];
    }
  };

  public static void writeToParcel(CreationStep.NoRegisteredDevicesError value, Parcel parcel,
      int flags) {
    retryLoginInfoAdapter.a(value.getRetryLoginInfo(), parcel, flags);
    // The id is written last, matching its position as the second read in createFromParcel.
    h.a(value.getId(), parcel, flags, g.e);
  }
}
