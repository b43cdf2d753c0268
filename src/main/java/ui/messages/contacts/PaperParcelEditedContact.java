package ui.messages.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

/**
 * EditedContact is parcelled as nine strings in the order first and last name, organization, then
 * inReach, mobile and email, each followed by the original value it replaced.
 */
public final class PaperParcelEditedContact {
  public static final Parcelable.Creator<EditedContact> CREATOR = new Parcelable.Creator<EditedContact>() {
    @Override public EditedContact createFromParcel(Parcel source) {
      // Every field uses STRING_ADAPTER, so any reorder here or in writeToParcel silently swaps
      // values, because all the slots share one type.
      String firstName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      String lastName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      String organization = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      String inReach = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      String originalInReach = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      String mobile = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      String originalMobile = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      String email = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      String originalEmail = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      return new EditedContact(firstName, lastName, organization, inReach, originalInReach, mobile,
          originalMobile, email, originalEmail);
    }

    @Override public EditedContact[] newArray(int size) {
      return new EditedContact[size];
    }
  };

  /**
   * The write order must match createFromParcel exactly: first name, last name, organization,
   * inReach, original inReach, mobile, original mobile, email, original email.
   */
  public static void writeToParcel(EditedContact value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getFirstName(), dest, flags);

    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getLastName(), dest, flags);

    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getOrganization(), dest, flags);

    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getInReach(), dest, flags);

    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getOriginalInReach(), dest, flags);

    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getMobile(), dest, flags);

    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getOriginalMobile(), dest, flags);

    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getEmail(), dest, flags);

    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getOriginalEmail(), dest, flags);
  }
}
