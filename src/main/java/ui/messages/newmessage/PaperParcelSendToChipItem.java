/*
 * Parcels a SendToChipItem that carries no state: nothing is written, and each read creates a
 * fresh instance without consuming any bytes.
 */
package ui.messages.newmessage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Paperparcel class for {@link SendToChipItem}
 */
public final class PaperParcelSendToChipItem {

  public static final Parcelable.Creator<SendToChipItem> CREATOR = new Parcelable.Creator<SendToChipItem>() {
    @Override
    public SendToChipItem createFromParcel(Parcel source) {
      SendToChipItem target = new SendToChipItem();
      return target;
    }

    @Override
    public SendToChipItem[] newArray(int i) {
      return new SendToChipItem[i];
    }
  };

  /**
   * Writing nothing matches createFromParcel reading nothing, so values parceled after this one
   * stay aligned.
   */
  public static void writeToParcel(SendToChipItem value, Parcel dest, int flags) {

  }
}
