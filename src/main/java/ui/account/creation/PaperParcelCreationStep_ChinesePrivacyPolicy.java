/*
 * Parcels CreationStep.ChinesePrivacyPolicy as just its retry login info. The value goes through
 * the same kind of ParcelableAdapter in both directions.
 */
package ui.account.creation;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.TypeAdapter;
import paperparcel.internal.ParcelableAdapter;

public final class PaperParcelCreationStep_ChinesePrivacyPolicy {
  public static final TypeAdapter<ParcelRetryLoginInfo> retryLoginInfoAdapter = new ParcelableAdapter<ParcelRetryLoginInfo>(null);

  /**
   *  Hook for {@link android.os.Parcelable.Creator}.
   */
  public static final Parcelable.Creator<CreationStep.ChinesePrivacyPolicy> CREATOR
      = new Parcelable.Creator<CreationStep.ChinesePrivacyPolicy>() {
    @Override
    public CreationStep.ChinesePrivacyPolicy createFromParcel(Parcel parcel) {

      ParcelRetryLoginInfo retryLoginInfo = retryLoginInfoAdapter.readFromParcel(parcel);
      // The restored retry info goes straight into the constructor, and nothing else is read for
      // this step.
      return new CreationStep.ChinesePrivacyPolicy(retryLoginInfo);
    }

    @Override
    public CreationStep.ChinesePrivacyPolicy[] newArray(int size) {
      return new CreationStep.ChinesePrivacyPolicy[size];
    }
  };

  public static void writeToParcel(CreationStep.ChinesePrivacyPolicy value, Parcel parcel, int flags) {
    // This one write defines the whole layout. Adding a field here means adding the matching read
    // to createFromParcel in the same position.
    retryLoginInfoAdapter.writeToParcel(value.getRetryLoginInfo(), parcel, flags);
  }
}
