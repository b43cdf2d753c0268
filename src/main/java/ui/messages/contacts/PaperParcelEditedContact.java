package ui.messages.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

/**
 * EditedContact is parcelled as nine strings in the order first, last and middle name, then email,
 * phone, address, city, region and postal code.
 */
public final class PaperParcelEditedContact {
  public static final Parcelable.Creator<EditedContact> CREATOR = new Parcelable.Creator<EditedContact>() {
    @Override public EditedContact createFromParcel(Parcel source) {
      // Every field uses STRING_ADAPTER, so any reorder here or in writeToParcel silently swaps
      // values, because all the slots share one type.
      String firstName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      String lastName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      String middleName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      String email = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      String phone = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      String address = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      String city = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      String region = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      String postalCode = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      return new EditedContact(firstName, lastName, middleName, email, phone, address, city, region,
          postalCode);
    }

    @Override public EditedContact[] newArray(int size) {
      return new EditedContact[size];
    }
  };

  /**
   * The write order must match createFromParcel exactly: first name, last name, middle name,
   * email, phone, address, city, region, postal code.
   */
  public static void writeToParcel(EditedContact value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getFirstName(), dest, flags);

    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getLastName(), dest, flags);

    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getMiddleName(), dest, flags);

    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getEmail(), dest, flags);

    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getPhone(), dest, flags);

    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getAddress(), dest, flags);

    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCity(), dest, flags);

    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getRegion(), dest, flags);

    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getPostalCode(), dest, flags);
  }
}
