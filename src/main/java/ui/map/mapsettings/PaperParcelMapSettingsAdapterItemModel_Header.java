/*
 * Parcels a Header item as its title string, using PaperParcel's static string adapter for both
 * writing and reading, and builds a new Header from the title read back.
 */
package ui.map.mapsettings;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

import ui.map.mapsettings.MapSettingsAdapterItemModel.Header;

public final class PaperParcelMapSettingsAdapterItemModel_Header {
  public static final Parcelable.Creator<Header> CREATOR
      = new Parcelable.Creator<Header>() {
    @Override
    public Header createFromParcel(Parcel source) {
      String title = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      Header object = new Header(title);
      return object;
    }

    @Override
    public Header[] newArray(int size) {
      return new Header[size];
    }
  };

  public static void writeToParcel(Header value, Parcel dest, int flags) {
    // This must be the same adapter the read side uses, so the string's encoding matches.
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTitle(), dest, flags);
  }
}
