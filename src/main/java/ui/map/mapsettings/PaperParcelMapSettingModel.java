/*
 * Writes a MapSettingModel into an Android Parcel as five ints and rebuilds it from one. CREATOR
 * and writeToParcel must agree on field order because the parcel holds bare values with no names.
 */
package ui.map.mapsettings;

import android.os.Parcel;
import android.os.Parcelable;

public final class PaperParcelMapSettingModel {
  public static final Parcelable.Creator<MapSettingModel> CREATOR
      = new Parcelable.Creator<MapSettingModel>() {
    @Override
    public MapSettingModel createFromParcel(Parcel source) {
      // Each flag is stored as 1 or 0, and any other int read back, such as 2, becomes false.
      boolean isEnabled = (1 == source.readInt());
      boolean downloadTreeInfo = (1 == source.readInt());
      boolean useHighAccuracyBackgroundDownloads = (1 == source.readInt());
        boolean terrainVisible = (1 == source.readInt());
        boolean gwmInstalled = (1 == source.readInt());

      // The constructor arguments follow the read order, so a new field must go in at the same
      // position in writeToParcel.
      MapSettingModel object = new MapSettingModel(isEnabled, downloadTreeInfo, useHighAccuracyBackgroundDownloads, terrainVisible, gwmInstalled);
      return object;
    }

    @Override
    public MapSettingModel[] newArray(int size) {
      return new MapSettingModel[size];
    }
  };

  public static void writeToParcel(MapSettingModel value, Parcel dest, int flags) {
    dest.writeInt(value.isEnabled() ? 1 : 0);
    dest.writeInt(value.getDownloadTreeInfo() ? 1 : 0);
    dest.writeInt(value.getUseHighAccuracyBackgroundDownloads() ? 1 : 0);
    dest.writeInt(value.isTerrainVisible() ? 1 : 0);
    dest.writeInt(value.isGwmInstalled() ? 1 : 0);
  }
}
