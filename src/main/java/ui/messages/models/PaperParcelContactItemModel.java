/*
 * Round-trips a ContactItemModel through a Parcel as twelve values: an id, six strings, three
 * string lists, a boxed serial number and a best-guess flag. The three list fields share one list
 * adapter built over g.f, the same object used for the single strings. createFromParcel reads the
 * values in exactly the order writeToParcel writes them and passes them to the constructor in that
 * order.
 */
package ui.messages.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.UUID;

import paperparcel.PaperParcelAdapterUuid;

import t0.b.b;
import t0.b.g;
import t0.b.h;

public final class PaperParcelContactItemModel {

  public static final t0.a<UUID> uuidAdapter = new PaperParcelAdapterUuid();

  public static final t0.a<List<String>> stringListAdapter
      = new b<>(g.f);

  public static void writeToParcel(ContactItemModel target, Parcel p, int flags) {
    uuidAdapter.a(target.getId(), p, flags);
    g.f.a(target.getEmail(), p, flags);
    g.f.a(target.getPhone(), p, flags);
    g.f.a(target.getPhoto(), p, flags);
    g.f.a(target.getFirstName(), p, flags);
    g.f.a(target.getLastName(), p, flags);
    g.f.a(target.getGroupName(), p, flags);
    // The three lists are written back to back with the same adapter, so swapping two of these
    // calls would raise no error but would load one list into another field on read.
    h.a(target.getEmailAddresses(), p, flags, stringListAdapter);
    h.a(target.getPhoneNumbers(), p, flags, stringListAdapter);
    h.a(target.getDeviceNames(), p, flags, stringListAdapter);
    h.a(target.getDeviceSerialNumber(), p, flags, g.e);
    // Written as 1 or 0; the reader treats only 1 as true.
    p.writeInt(target.isBestGuess() ? 1 : 0);
  }

  public static final Parcelable.Creator<ContactItemModel> CREATOR
      = new Parcelable.Creator<ContactItemModel>() {
    @Override public ContactItemModel createFromParcel(Parcel p) {
      UUID id = uuidAdapter.a(p);
      String email = g.f.a(p);
      String phone = g.f.a(p);
      String photo = g.f.a(p);
      String firstName = g.f.a(p);
      String lastName = g.f.a(p);
      String groupName = g.f.a(p);
      List<String> emailAddresses = h.a(p, stringListAdapter);
      List<String> phoneNumbers = h.a(p, stringListAdapter);
      List<String> deviceNames = h.a(p, stringListAdapter);
      Long deviceSerialNumber = h.a(p, g.e);
      boolean isBestGuess = p.readInt() == 1;
      // Twelve arguments in read order; the serial number stays a boxed Long, as read through h.a
      // with g.e.
      return new ContactItemModel(id, email, phone, photo, firstName, lastName, groupName,
          emailAddresses, phoneNumbers, deviceNames, deviceSerialNumber, isBestGuess);
    }

    @Override public ContactItemModel[] newArray(int size) {
      return new ContactItemModel[size];
    }
  };
}
