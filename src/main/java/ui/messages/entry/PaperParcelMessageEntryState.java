/*
 * Writes and restores a MessageEntryState through a Parcel: a send-in-progress flag, the location
 * info through its own adapter, then two more flags. Booleans travel as ints, and the reader
 * rebuilds the state by position, so both methods must keep this four-step order.
 */
package ui.messages.entry;

import android.os.Parcel;
import android.os.Parcelable;

import t0.b.d;

public final class PaperParcelMessageEntryState {

  public static final t0.a<MessageLocationInfo> locationInfoAdapter
      = new d<>(null);

  public static void writeToParcel(MessageEntryState target, Parcel p, int flags) {
    p.writeInt(target.isSendInProgress() ? 1 : 0);
    locationInfoAdapter.a(target.getLocationInfo(), p, flags);
    p.writeInt(target.wasIntentMessage() ? 1 : 0);
    p.writeInt(target.wasInReplyMessage() ? 1 : 0);
  }

  public static final Parcelable.Creator<MessageEntryState> CREATOR
      = new Parcelable.Creator<MessageEntryState>() {
    @Override public MessageEntryState createFromParcel(Parcel p) {
      // Only the exact value 1 reads as true; any other int, including one read from a misaligned
      // stream, becomes false.
      boolean sendInProgress = p.readInt() == 1;
      MessageLocationInfo locationInfo = locationInfoAdapter.a(p);
      boolean wasIntentMessage = p.readInt() == 1;
      boolean wasInReplyMessage = p.readInt() == 1;
      return new MessageEntryState(sendInProgress, locationInfo, wasIntentMessage,
          wasInReplyMessage);
    }

    @Override public MessageEntryState[] newArray(int size) {
      return new MessageEntryState[size];
    }
  };
}
