package ui.messages.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

import t0.b.a;
import t0.b.b;
import t0.b.d;
import t0.b.e;
import t0.b.g;
import t0.b.h;

import ui.messages.threadslist.ViewType;

/**
 * Parcels a MessageThreadListItemModel. The write and read sequences must stay identical, since a
 * Parcel carries no field names to realign them.
 */
public final class PaperParcelMessageThreadListItemModel {

  public static final t0.a<ThreadItemModel> threadItemAdapter
      = new d<>(null);

  public static final t0.a<Date> dateAdapter = new e<>();

  public static final t0.a<AddressModel> addressAdapter = new d<>(null);

  public static final t0.a<List<AddressModel>> addressListAdapter
      = new b<>(addressAdapter);

  public static final t0.a<ViewType> viewTypeAdapter = new a<>(ViewType.class);

  public static void writeToParcel(MessageThreadListItemModel target, Parcel p, int flags) {
    threadItemAdapter.a(target.getThread(), p, flags);
    h.a(target.getLastMessageStatus(), p, flags, g.a);
    g.f.a(target.getLastMessageContent(), p, flags);
    dateAdapter.a(target.getLastMessageCreationDate(), p, flags);
    h.a(target.getLastMessageReceivedDate(), p, flags, dateAdapter);
    // Recipients and lastMessageCreateTime are written by their adapters directly, unlike
    // deliveryStatusTime and lastSentAttemptTime, which go through h.a. The reader matches each
    // call form.
    addressListAdapter.a(target.getAddresses(), p, flags);
    viewTypeAdapter.a(target.getViewType(), p, flags);
    // Two flags are written as 1 or 0. On read, any value other than 1 becomes false.
    p.writeInt(target.getSelectable() ? 1 : 0);
    p.writeInt(target.getSelected() ? 1 : 0);
    h.a(target.getLastFailedMessageDate(), p, flags, dateAdapter);
  }

  public static final Parcelable.Creator<MessageThreadListItemModel> CREATOR
      = new Parcelable.Creator<MessageThreadListItemModel>() {
    @Override public MessageThreadListItemModel createFromParcel(Parcel p) {
      ThreadItemModel threadModel = threadItemAdapter.a(p);
      Integer inReplyCode = h.a(p, g.a);
      String lastMessageText = g.f.a(p);
      Date lastMessageCreateTime = dateAdapter.a(p);
      Date deliveryStatusTime = h.a(p, dateAdapter);
      List<AddressModel> recipients = addressListAdapter.a(p);
      ViewType viewType = viewTypeAdapter.a(p);
      boolean isRead = p.readInt() == 1;
      boolean hasLocationInfo = p.readInt() == 1;
      // This is the last value in the stream. A field added after it in writeToParcel must also be
      // read after this line.
      Date lastSentAttemptTime = h.a(p, dateAdapter);
      return new MessageThreadListItemModel(threadModel, inReplyCode, lastMessageText,
          lastMessageCreateTime, deliveryStatusTime, recipients, viewType, isRead, hasLocationInfo,
          lastSentAttemptTime);
    }

    @Override public MessageThreadListItemModel[] newArray(int size) {
      return new MessageThreadListItemModel[size];
    }
  };
}
