/*
 * Writes an AddressChipItem to a Parcel and rebuilds it from one: the value from a() goes through
 * addressModelAdapter, then b() is stored as an int.
 */
package ui.messages.newmessage;

import android.os.Parcel;
import android.os.Parcelable;

import t0.a;
import t0.b.d;

import ui.messages.models.AddressModel;

/**
 * Paperparcel class for {@link AddressChipItem}
 */
public final class PaperParcelAddressChipItem {

  public static final a<AddressModel> addressModelAdapter
      = new d<>(null);

  public static final Parcelable.Creator<AddressChipItem> CREATOR = new Parcelable.Creator<AddressChipItem>() {
    @Override
    public AddressChipItem createFromParcel(Parcel source) {
      // Reads must follow the write order in writeToParcel: first the address model, then the int,
      // which maps 1 to true and any other value to false.
      AddressChipItem target = new AddressChipItem(
        addressModelAdapter.a(source),
        source.readInt() == 1
      );
      return target;
    }

    @Override
    public AddressChipItem[] newArray(int i) {
      return new AddressChipItem[i];
    }
  };

  public static void writeToParcel(AddressChipItem value, Parcel dest, int flags) {
    addressModelAdapter.a(value.a(), dest, flags);
    // true is written as 1 and false as 0, so a round trip gives back the same flag.
    dest.writeInt(value.b() ? 1 : 0);
  }
}
