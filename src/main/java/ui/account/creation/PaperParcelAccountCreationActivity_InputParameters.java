/*
 * Converts AccountCreationActivity.InputParameters to and from an Android Parcel, one field at a
 * time. writeToParcel and the CREATOR's createFromParcel share the three static adapters. Both
 * sides must handle the same five values in the same order: two strings, the two account-type
 * enums, then the unit id through the nullable helper. Changing the order or the adapter of any
 * step on one side without the other misaligns every later read.
 */
package ui.account.creation;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.account.ExploreAccountType;
import com.garmin.account.GarminAccountType;

import paperparcel.PaperParcelUnitIdAdapter;

import device.unit.UnitId;

import paperparcel.internal.EnumAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

public final class PaperParcelAccountCreationActivity_InputParameters {
  public static final paperparcel.TypeAdapter<GarminAccountType> garminAccountTypeAdapter = new EnumAdapter<GarminAccountType>(GarminAccountType.class);

  public static final paperparcel.TypeAdapter<ExploreAccountType> exploreAccountTypeAdapter = new EnumAdapter<ExploreAccountType>(ExploreAccountType.class);

  public static final paperparcel.TypeAdapter<UnitId> unitIdAdapter = new PaperParcelUnitIdAdapter();

  /**
   *  Hook for {@link android.os.Parcelable.Creator}.
   */
  public static final Parcelable.Creator<AccountCreationActivity.InputParameters> CREATOR
      = new Parcelable.Creator<AccountCreationActivity.InputParameters>() {
    @Override
    public AccountCreationActivity.InputParameters createFromParcel(Parcel parcel) {

      String ticket = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String serviceUrl = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      GarminAccountType garminAccountType = garminAccountTypeAdapter.readFromParcel(parcel);
      ExploreAccountType exploreAccountType = exploreAccountTypeAdapter.readFromParcel(parcel);
      // Only the unit id is read through Utils.readNullable, which pairs with Utils.writeNullable
      // in writeToParcel. The other four values are read directly by their adapters.
      UnitId unitId = Utils.readNullable(parcel, unitIdAdapter);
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
      // Parcelable.Creator requires this method so Parcel can build typed arrays of this type. The
      // array it returns holds no instances yet.
      return new AccountCreationActivity.InputParameters[size];
    }
  };

  public static void writeToParcel(AccountCreationActivity.InputParameters value, Parcel parcel,
      int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTicket(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getServiceUrl(), parcel, flags);
    garminAccountTypeAdapter.writeToParcel(value.getAccountType(), parcel, flags);
    exploreAccountTypeAdapter.writeToParcel(value.getExploreAccountType(), parcel, flags);
    Utils.writeNullable(value.getSystemUnitId(), parcel, flags, unitIdAdapter);
  }
}
