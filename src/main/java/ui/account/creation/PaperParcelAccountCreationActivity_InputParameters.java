package ui.account.creation;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.account.ExploreAccountType;
import com.garmin.account.GarminAccountType;

import paperparcel.PaperParcelUnitIdAdapter;

import device.unit.UnitId;

import t0.b.a;
import t0.b.g;
import t0.b.h;

/**
 * Reads and writes AccountCreationActivity.InputParameters field by field. A Parcel stores no
 * field names, so createFromParcel must read values in exactly the order writeToParcel writes
 * them.
 */
public final class PaperParcelAccountCreationActivity_InputParameters {
  public static final t0.a<GarminAccountType> garminAccountTypeAdapter = new a<GarminAccountType>(GarminAccountType.class);

  public static final t0.a<ExploreAccountType> exploreAccountTypeAdapter = new a<ExploreAccountType>(ExploreAccountType.class);

  public static final t0.a<UnitId> unitIdAdapter = new PaperParcelUnitIdAdapter();

  /**
   *  Hook for {@link android.os.Parcelable.Creator}.
   */
  public static final Parcelable.Creator<AccountCreationActivity.InputParameters> CREATOR
      = new Parcelable.Creator<AccountCreationActivity.InputParameters>() {
    @Override
    public AccountCreationActivity.InputParameters createFromParcel(Parcel parcel) {

      // Read order is ticket, service URL, account type, explore account type, unit id. Reordering
      // either side shifts every later field.
      String ticket = g.f.a(parcel);
      String serviceUrl = g.f.a(parcel);
      GarminAccountType garminAccountType = garminAccountTypeAdapter.a(parcel);
      ExploreAccountType exploreAccountType = exploreAccountTypeAdapter.a(parcel);
      UnitId unitId = h.a(parcel, unitIdAdapter);
      return new AccountCreationActivity.InputParameters(
          ticket,
          serviceUrl,
          garminAccountType,
          exploreAccountType,
          unitId
      );
    }

    @Override
    public AccountCreationActivity.InputParameters[] newArray(int size) {
      return new AccountCreationActivity.InputParameters[size];
    }
  };

  /**
   * A new field has to be appended here and read at the same position in createFromParcel.
   */
  public static void writeToParcel(AccountCreationActivity.InputParameters value, Parcel parcel,
      int flags) {
    g.f.a(value.getTicket(), parcel, flags);
    g.f.a(value.getServiceUrl(), parcel, flags);
    garminAccountTypeAdapter.a(value.getAccountType(), parcel, flags);
    exploreAccountTypeAdapter.a(value.getExploreAccountType(), parcel, flags);
    h.a(value.getSystemUnitId(), parcel, flags, unitIdAdapter);
  }
}
