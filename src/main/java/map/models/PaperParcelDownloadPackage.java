/*
 * Parcels a DownloadPackage as an id, base map version, map type, name, install status and a list
 * of DownloadItem values, written and read in that order. The enums go through class-based
 * adapters. The list goes through a list adapter that wraps the per-item adapter, so each item is
 * stored by whatever downloadItemAdapter does. As in the DownloadItem parcel, the read order must
 * mirror the write order exactly.
 */
package map.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import map.MapType;

import t0.b.a;
import t0.b.b;
import t0.b.d;
import t0.b.g;
import t0.b.h;

public final class PaperParcelDownloadPackage {
  public static final t0.a<MapType> mapTypeAdapter = new a<>(MapType.class);

  public static final t0.a<InstalledStatus> installedStatusAdapter = new a<>(InstalledStatus.class);

  /**
   * Used only as the element adapter for downloadItemListAdapter. It is declared first because
   * static fields are set in text order.
   */
  public static final t0.a<DownloadItem> downloadItemAdapter = new d<>(null);

  public static final t0.a<List<DownloadItem>> downloadItemListAdapter = new b<>(downloadItemAdapter);

  public static final Parcelable.Creator<DownloadPackage> CREATOR = new Parcelable.Creator<DownloadPackage>() {
    @Override
    public DownloadPackage createFromParcel(Parcel source) {
      String id = g.f.a(source);
      int baseMapVersion = source.readInt();
      MapType mapType = mapTypeAdapter.a(source);
      String name = g.f.a(source);
      InstalledStatus installedStatus = installedStatusAdapter.a(source);
      // The list is read last, after the install status, matching the final write.
      List<DownloadItem> downloadItems = h.a(source, downloadItemListAdapter);
      return new DownloadPackage(id, baseMapVersion, mapType, name, installedStatus, downloadItems);
    }

    @Override public DownloadPackage[] newArray(int size) {
      return new DownloadPackage[size];
    }
  };

  public static void writeToParcel(DownloadPackage value, Parcel dest, int flags) {
    g.f.a(value.getId(), dest, flags);
    dest.writeInt(value.getBaseMapVersion());
    mapTypeAdapter.a(value.getMapType(), dest, flags);
    g.f.a(value.getName(), dest, flags);
    installedStatusAdapter.a(value.getInstalledStatus(), dest, flags);
    h.a(value.getDownloadItems(), dest, flags, downloadItemListAdapter);
  }
}
