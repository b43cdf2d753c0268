/*
 * Serializes NorsaLioPlaceFragment.PlaceData to and from an Android Parcel one field at a time.
 * writeToParcel writes seven values in a fixed order, and CREATOR.createFromParcel reads them back
 * in that same order before calling the seven-argument constructor. The static adapter fields are
 * built once when the class loads and are shared by every read and write. contactListAdapter is
 * built from contactModelAdapter, and static initializers run top to bottom, so
 * contactModelAdapter must stay declared above it.
 */
package ui.norsalio;

import android.os.Parcel;
import android.os.Parcelable;

import geo.GeoPoint;

import java.util.List;

import paperparcel.PaperParcelAdapterGeoPoint;

import t0.a;
import t0.b.b;
import t0.b.d;
import t0.b.g;
import t0.b.h;

public final class PaperParcelNorsaLioPlaceFragment_PlaceData {

  public static final a<GeoPoint> geoPointAdapter = new PaperParcelAdapterGeoPoint();

  public static final a<NorsaLioPlaceContactModel> contactModelAdapter =
          new d<>(null);

  public static final a<List<NorsaLioPlaceContactModel>> contactListAdapter =
          new b<NorsaLioPlaceContactModel>(contactModelAdapter);

  public static final Parcelable.Creator<NorsaLioPlaceFragment.PlaceData> CREATOR = new Parcelable.Creator<NorsaLioPlaceFragment.PlaceData>() {
    @Override
    public NorsaLioPlaceFragment.PlaceData createFromParcel(Parcel source) {
      // The read order matches writeToParcel exactly: name, address, location, distance,
      // phoneNumber, id, contactList. A Parcel is read in sequence, so inserting or swapping a
      // line here without the same change in writeToParcel hands every later read the wrong field.
      String name = g.f.a(source);
      String address = g.f.a(source);
      GeoPoint location = h.a(source, geoPointAdapter);
      Double distance = h.a(source, g.c);
      String phoneNumber = g.f.a(source);
      String id = g.f.a(source);
      List<NorsaLioPlaceContactModel> contactList = h.a(source, PaperParcelNorsaLioPlaceFragment_PlaceData.contactListAdapter);

      return new NorsaLioPlaceFragment.PlaceData(name, address, location, distance, phoneNumber, id, contactList);
    }

    @Override
    public NorsaLioPlaceFragment.PlaceData[] newArray(int size) {
      return new NorsaLioPlaceFragment.PlaceData[size];
    }
  };

  /**
   * flags is passed unchanged to every write. The String fields go through g.f, while location,
   * distance and contactList go through h.a with their adapter, the same pairing createFromParcel
   * uses.
   */
  public static void writeToParcel(NorsaLioPlaceFragment.PlaceData value, Parcel dest, int flags) {
    g.f.a(value.getName(), dest, flags);
    g.f.a(value.getAddress(), dest, flags);
    h.a(value.getLocation(), dest, flags, geoPointAdapter);
    h.a(value.getDistance(), dest, flags, g.c);
    g.f.a(value.getPhoneNumber(), dest, flags);
    g.f.a(value.getId(), dest, flags);
    h.a(value.getContactList(), dest, flags, PaperParcelNorsaLioPlaceFragment_PlaceData.contactListAdapter);
  }
}
