/*
 * Writes a NorsaLioResultModel as six values (location, name, address, city, phoneNumber and media
 * type) and reads them back in that order through CREATOR to call the six-argument constructor.
 */
package ui.norsalio;

import android.os.Parcel;
import android.os.Parcelable;

import geo.GeoPoint;

import paperparcel.PaperParcelAdapterGeoPoint;

import t0.b.a;
import t0.b.g;

/**
 * Parcel codec for NorsaLioResultModel. Fields are stored by position, so reads and writes must
 * stay in the same order.
 */
public final class PaperParcelNorsaLioResultModel {

  /**
   * t0.a is written out in full because the import of t0.b.a already takes the simple name a in
   * this file.
   */
  public static final t0.a<GeoPoint> geoPointAdapter = new PaperParcelAdapterGeoPoint();

  public static final t0.a<MediaType> mediaTypeAdapter = new a<MediaType>(MediaType.class);

  public static final Parcelable.Creator<NorsaLioResultModel> CREATOR = new Parcelable.Creator<NorsaLioResultModel>() {
    @Override
    public NorsaLioResultModel createFromParcel(Parcel source) {
      // Unlike the place codec, location and media go straight through their adapters here, not
      // through h.a. writeToParcel makes the same direct calls, and both sides must keep that
      // pairing.
      GeoPoint location = PaperParcelNorsaLioResultModel.geoPointAdapter.a(source);
      final String name = g.f.a(source);
      final String address = g.f.a(source);
      final String city = g.f.a(source);
      final String phoneNumber = g.f.a(source);
      final MediaType media = PaperParcelNorsaLioResultModel.mediaTypeAdapter.a(source);

      return new NorsaLioResultModel(location, name, address, city, phoneNumber, media);
    }

    @Override
    public NorsaLioResultModel[] newArray(int size) {
      return new NorsaLioResultModel[size];
    }
  };

  /**
   * Each getter result is written at the position where createFromParcel reads it, and flags is
   * passed through unchanged.
   */
  public static void writeToParcel(NorsaLioResultModel value, Parcel dest, int flags) {
    PaperParcelNorsaLioResultModel.geoPointAdapter.a(value.getLocation(), dest, flags);
    g.f.a(value.getName(), dest, flags);
    g.f.a(value.getAddress(), dest, flags);
    g.f.a(value.getCity(), dest, flags);
    g.f.a(value.getPhoneNumber(), dest, flags);
    PaperParcelNorsaLioResultModel.mediaTypeAdapter.a(value.getMediaType(), dest, flags);
  }
}
