/*
 * Serializes a DownloadItem into a Parcel as thirteen values and rebuilds it from them.
 * writeToParcel and createFromParcel walk the fields in the same order, mixing string calls, raw
 * int and long writes, an enum adapter for the status and a date adapter for the two dates. The
 * parcel holds no field names, so reading depends only on position. Changing the order or types in
 * one method but not the other makes every later field read wrong.
 */
package map.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.explore.mapdownload.database.MapDownloadStatus;

import java.util.Date;

import t0.b.a;
import t0.b.e;
import t0.b.g;
import t0.b.h;

public final class PaperParcelDownloadItem {
  /**
   * Built from the MapDownloadStatus class so that stored status values map back to its constants.
   */
  public static final t0.a<MapDownloadStatus> mapDownloadStatusAdapter = new a<>(MapDownloadStatus.class);

  public static final t0.a<Date> dateAdapter = new e<>();

  public static final Parcelable.Creator<DownloadItem> CREATOR = new Parcelable.Creator<DownloadItem>() {
    @Override
    public DownloadItem createFromParcel(Parcel source) {
      String name = g.f.a(source);
      String version = g.f.a(source);
      String filename = g.f.a(source);
      // numParts is a raw int placed between two strings, so it must be read exactly here to keep
      // the description after it aligned.
      int numParts = source.readInt();
      String description = g.f.a(source);
      // totalSize and downloadedBytes are longs read back to back. Writing them in the other order
      // would swap them silently, because both are long.
      long totalSize = source.readLong();
      long downloadedBytes = source.readLong();
      String displayPath = g.f.a(source);
      MapDownloadStatus downloadStatus = mapDownloadStatusAdapter.a(source);
      String compressedPartsPath = g.f.a(source);
      // Both dates go through h.a with the same adapter, addedDate first, to match the write side.
      Date addedDate = h.a(source, dateAdapter);
      Date updateDate = h.a(source, dateAdapter);
      int fileUnzippedPercent = source.readInt();
      return new DownloadItem(name, version, filename, numParts, description, totalSize, downloadedBytes, displayPath, downloadStatus, compressedPartsPath, addedDate, updateDate, fileUnzippedPercent);
    }

    @Override public DownloadItem[] newArray(int size) {
      return new DownloadItem[size];
    }
  };

  public static void writeToParcel(DownloadItem value, Parcel dest, int flags) {
    g.f.a(value.getName(), dest, flags);
    g.f.a(value.getVersion(), dest, flags);
    g.f.a(value.getFilename(), dest, flags);
    dest.writeInt(value.getNumParts());
    g.f.a(value.getDescription(), dest, flags);
    dest.writeLong(value.getTotalSize());
    dest.writeLong(value.getDownloadedBytes());
    g.f.a(value.getDisplayPath(), dest, flags);
    mapDownloadStatusAdapter.a(value.getStatus(), dest, flags);
    g.f.a(value.getCompressedPartsPath(), dest, flags);
    h.a(value.getAddedDate(), dest, flags, dateAdapter);
    h.a(value.getUpdateDate(), dest, flags, dateAdapter);
    // fileUnzippedPercent is written last and read last; its range is not checked here.
    dest.writeInt(value.getFileUnzippedPercent());
  }
}
