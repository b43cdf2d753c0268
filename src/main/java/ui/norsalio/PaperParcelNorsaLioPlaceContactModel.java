package ui.norsalio;

import android.os.Parcel;
import android.os.Parcelable;

import t0.b.a;
import t0.b.g;

public final class PaperParcelNorsaLioPlaceContactModel {
  public static final t0.a<ContactType> contactTypeAdapter = new a<>(ContactType.class);

  public static final Parcelable.Creator<NorsaLioPlaceContactModel> CREATOR = new Parcelable.Creator<NorsaLioPlaceContactModel>() {
    @Override
    public NorsaLioPlaceContactModel createFromParcel(Parcel parcel) {
      // label and value are both Strings read by the same call, so their position is the only
      // thing that tells them apart. It must match writeToParcel.
      String label = g.f.a(parcel);
      String value = g.f.a(parcel);
      ContactType type = contactTypeAdapter.a(parcel);
      return new NorsaLioPlaceContactModel(label, value, type);
    }

    @Override
    public NorsaLioPlaceContactModel[] newArray(int size) {
      return new NorsaLioPlaceContactModel[size];
    }
  };

  /**
   * Writes label, then value, then type, in the order createFromParcel reads them.
   */
  public static void writeToParcel(NorsaLioPlaceContactModel value, Parcel parcel, int flags) {
    g.f.a(value.getLabel(), parcel, flags);
    g.f.a(value.getValue(), parcel, flags);
    contactTypeAdapter.a(value.getType(), parcel, flags);
  }
}
