/*
 * Parcels a NorsaLioPlaceContactModel as label, value and contact type. It uses PaperParcel's
 * string adapter for the two strings and an enum adapter for the type. CREATOR reads the three
 * values in exactly the order writeToParcel writes them.
 */
package ui.norsalio;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.EnumAdapter;
import paperparcel.internal.StaticAdapters;

public final class PaperParcelNorsaLioPlaceContactModel {
  public static final paperparcel.TypeAdapter<ContactType> contactTypeAdapter = new EnumAdapter<>(ContactType.class);

  public static final Parcelable.Creator<NorsaLioPlaceContactModel> CREATOR = new Parcelable.Creator<NorsaLioPlaceContactModel>() {
    @Override
    public NorsaLioPlaceContactModel createFromParcel(Parcel parcel) {
      String label = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      // label and value are both strings using the same adapter, so only their position tells them
      // apart. Swapping the read or write order would exchange them without any error.
      String value = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      ContactType type = contactTypeAdapter.readFromParcel(parcel);
      return new NorsaLioPlaceContactModel(label, value, type);
    }

    @Override
    public NorsaLioPlaceContactModel[] newArray(int size) {
      return new NorsaLioPlaceContactModel[size];
    }
  };

  public static void writeToParcel(NorsaLioPlaceContactModel value, Parcel parcel, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getLabel(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getValue(), parcel, flags);
    contactTypeAdapter.writeToParcel(value.getType(), parcel, flags);
  }
}
