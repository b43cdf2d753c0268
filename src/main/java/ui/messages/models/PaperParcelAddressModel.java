/*
 * Parcels an AddressModel as destination name, contact, type, status and reply code, and rebuilds
 * it by reading the same five values in the same order.
 */
package ui.messages.models;

import android.os.Parcel;
import android.os.Parcelable;

import t0.b.d;
import t0.b.g;
import t0.b.h;

public final class PaperParcelAddressModel {

  public static final t0.a<ContactItemModel> contactItemAdapter
      = new d<>(null);

  public static void writeToParcel(AddressModel target, Parcel p, int flags) {
    g.f.a(target.getDestinationName(), p, flags);
    contactItemAdapter.a(target.getContact(), p, flags);
    // type is a primitive int written raw, so it has no null case, while status and reply code are
    // boxed Integers sent through h.a with g.a.
    p.writeInt(target.getType());
    h.a(target.getStatus(), p, flags, g.a);
    h.a(target.getReplyCode(), p, flags, g.a);
  }

  public static final Parcelable.Creator<AddressModel> CREATOR
      = new Parcelable.Creator<AddressModel>() {
    @Override public AddressModel createFromParcel(Parcel p) {
      String destinationName = g.f.a(p);
      ContactItemModel contact = contactItemAdapter.a(p);
      // Read with readInt to match the raw writeInt above; using the h.a form here would misread
      // everything after it.
      int type = p.readInt();
      Integer status = h.a(p, g.a);
      Integer replyCode = h.a(p, g.a);
      return new AddressModel(destinationName, contact, type, status, replyCode);
    }

    @Override public AddressModel[] newArray(int size) {
      return new AddressModel[size];
    }
  };
}
