/*
 * Parcels an EntryChipItem as the value from a(), written through g.f, followed by b() as an int,
 * and reads them back in that same order.
 */
package ui.messages.newmessage;

import android.os.Parcel;
import android.os.Parcelable;

import t0.b.g;

/**
 * Paperparcel class for {@link EntryChipItem}
 */
public final class PaperParcelEntryChipItem {

  public static final Parcelable.Creator<EntryChipItem> CREATOR = new Parcelable.Creator<EntryChipItem>() {
    @Override
    public EntryChipItem createFromParcel(Parcel source) {
      // Both values are read in write order; the flag comes back true only when the stored int is
      // exactly 1.
      EntryChipItem target = new EntryChipItem(
        g.f.a(source),
        source.readInt() == 1
      );
      return target;
    }

    @Override
    public EntryChipItem[] newArray(int i) {
      return new EntryChipItem[i];
    }
  };

  public static void writeToParcel(EntryChipItem value, Parcel dest, int flags) {
    g.f.a(value.a(), dest, flags);
    dest.writeInt(value.b() ? 1 : 0);
  }
}
