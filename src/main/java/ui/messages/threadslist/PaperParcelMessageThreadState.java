/*
 * Parcels a MessageThreadState as a selection-mode flag followed by its ThreadItemModel. CREATOR
 * reads the two values in the same order that writeToParcel writes them.
 */
package ui.messages.threadslist;

import android.os.Parcel;
import android.os.Parcelable;

import t0.a;
import t0.b.d;

import ui.messages.models.ThreadItemModel;

public final class PaperParcelMessageThreadState {
  public static final a<ThreadItemModel> modelAdapter = new d<>(null);

  public static final Parcelable.Creator<MessageThreadState> CREATOR = new Parcelable.Creator<MessageThreadState>() {
    @Override
    public MessageThreadState createFromParcel(Parcel parcel) {
      // The flag travels as an int: true is written as 1 and false as 0. On reading, only 1 gives
      // true, so any other value reads as false.
      boolean isSelectionMode = parcel.readInt() == 1;
      ThreadItemModel model = modelAdapter.a(parcel);
      return new MessageThreadState(isSelectionMode, model);
    }

    @Override
    public MessageThreadState[] newArray(int size) {
      return new MessageThreadState[size];
    }
  };

  public static void writeToParcel(MessageThreadState value, Parcel parcel, int flags) {
    parcel.writeInt(value.isSelectionMode() ? 1 : 0);
    modelAdapter.a(value.getModel(), parcel, flags);
  }
}
