package ui.account.creation;

import android.os.Parcel;
import android.os.Parcelable;

import t0.a;
import t0.b.d;

/**
 * This has the same layout as AccountMismatchError, a single retry login info value. Any added
 * field must be written and read at the same position.
 */
public final class PaperParcelCreationStep_ChinesePrivacyPolicy {
  public static final a<ParcelRetryLoginInfo> retryLoginInfoAdapter = new d<ParcelRetryLoginInfo>(null);

  /**
   *  Hook for {@link android.os.Parcelable.Creator}.
   */
  public static final Parcelable.Creator<CreationStep.ChinesePrivacyPolicy> CREATOR
      = new Parcelable.Creator<CreationStep.ChinesePrivacyPolicy>() {
    @Override
    public CreationStep.ChinesePrivacyPolicy createFromParcel(Parcel parcel) {

      ParcelRetryLoginInfo retryLoginInfo = retryLoginInfoAdapter.a(parcel);
      return new CreationStep.ChinesePrivacyPolicy(retryLoginInfo);
    }

    @Override
    public CreationStep.ChinesePrivacyPolicy[] newArray(int size) {
      return new CreationStep.ChinesePrivacyPolicy[size];
    }
  };

  public static void writeToParcel(CreationStep.ChinesePrivacyPolicy value, Parcel parcel, int flags) {
    retryLoginInfoAdapter.a(value.getRetryLoginInfo(), parcel, flags);
  }
}
