/*
 * Parcels a ContactDetailsState as three values in order: the contact item model, the edited
 * contact and the view type. createFromParcel and writeToParcel go through the same static
 * adapters. Changing the order or an adapter on one side without the other misreads the parcel.
 */
package ui.messages.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.TypeAdapter;
import paperparcel.internal.EnumAdapter;
import paperparcel.internal.ParcelableAdapter;

import ui.messages.models.ContactItemModel;

public final class PaperParcelContactDetailsState {
  // null creator: the concrete type is resolved from the parcel at read time
  public static final TypeAdapter<ContactItemModel> contactItemModelAdapter =
      new ParcelableAdapter<>(null);

  /**
   * Built the same way as contactItemModelAdapter, with no creator given.
   */
  public static final TypeAdapter<EditedContact> editedContactAdapter =
      new ParcelableAdapter<>(null);

  /**
   * View type values go through PaperParcel's EnumAdapter for ContactDetailsViewType.
   */
  public static final TypeAdapter<ContactDetailsViewType> viewTypeAdapter =
      new EnumAdapter<>(ContactDetailsViewType.class);

  public static final Parcelable.Creator<ContactDetailsState> CREATOR =
      new Parcelable.Creator<ContactDetailsState>() {
        @Override public ContactDetailsState createFromParcel(Parcel source) {
          ContactItemModel model = contactItemModelAdapter.readFromParcel(source);

          EditedContact contact = editedContactAdapter.readFromParcel(source);

          ContactDetailsViewType viewType = viewTypeAdapter.readFromParcel(source);

          return new ContactDetailsState(model, contact, viewType);
        }

        @Override public ContactDetailsState[] newArray(int size) {
          return new ContactDetailsState[size];
        }
      };

  /**
   * Writes the values in the same order that createFromParcel reads them.
   */
  public static void writeToParcel(ContactDetailsState value, Parcel dest, int flags) {
    contactItemModelAdapter.writeToParcel(value.getModel(), dest, flags);

    editedContactAdapter.writeToParcel(value.getContact(), dest, flags);

    viewTypeAdapter.writeToParcel(value.getViewType(), dest, flags);
  }
}
