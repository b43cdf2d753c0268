/*
 * Writes and restores a MessageThreadListItemModel through a Parcel using the PaperParcel
 * library's TypeAdapter, StaticAdapters and Utils, unlike the sibling files. Ten values are
 * written in a fixed order, and createFromParcel reads them back by position into the constructor.
 * Values that may be null go through Utils.writeNullable and Utils.readNullable, the rest straight
 * through their adapters, and each read uses the same form as its write.
 */
package ui.messages.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

import paperparcel.internal.EnumAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.SerializableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

import ui.messages.threadslist.ViewType;

public final class PaperParcelMessageThreadListItemModel {

  /**
   * The thread goes through ParcelableAdapter, so it is carried in the thread model's own
   * Parcelable form.
   */
  public static final paperparcel.TypeAdapter<ThreadItemModel> threadItemAdapter
      = new ParcelableAdapter<>(null);

  /**
   * Dates travel through SerializableAdapter, and all three date fields share this one instance.
   */
  public static final paperparcel.TypeAdapter<Date> dateAdapter = new SerializableAdapter<>();

  public static final paperparcel.TypeAdapter<AddressModel> addressAdapter = new ParcelableAdapter<>(null);

  public static final paperparcel.TypeAdapter<List<AddressModel>> addressListAdapter
      = new ListAdapter<>(addressAdapter);

  /**
   * ViewType goes through the library's EnumAdapter, bound to the ViewType class.
   */
  public static final paperparcel.TypeAdapter<ViewType> viewTypeAdapter = new EnumAdapter<>(ViewType.class);

  public static void writeToParcel(MessageThreadListItemModel target, Parcel p, int flags) {
    threadItemAdapter.writeToParcel(target.getThread(), p, flags);
    // The last message status is boxed and may be null, hence writeNullable with the integer
    // adapter; the matching read fills the constructor's second argument.
    Utils.writeNullable(target.getLastMessageStatus(), p, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(target.getLastMessageContent(), p, flags);
    dateAdapter.writeToParcel(target.getLastMessageCreationDate(), p, flags);
    Utils.writeNullable(target.getLastMessageReceivedDate(), p, flags, dateAdapter);
    // Recipients and lastMessageCreateTime are written by their adapters directly, unlike
    // deliveryStatusTime and lastSentAttemptTime, which go through Utils.writeNullable. The reader matches each
    // call form.
    addressListAdapter.writeToParcel(target.getAddresses(), p, flags);
    viewTypeAdapter.writeToParcel(target.getViewType(), p, flags);
    // Position alone links these two ints to the reads stored as isRead and hasLocationInfo: the
    // selectable flag becomes the constructor's eighth argument and the selected flag its ninth.
    p.writeInt(target.getSelectable() ? 1 : 0);
    p.writeInt(target.getSelected() ? 1 : 0);
    // The last value written; readNullable with the same dateAdapter turns it into the
    // constructor's final argument.
    Utils.writeNullable(target.getLastFailedMessageDate(), p, flags, dateAdapter);
  }

  public static final Parcelable.Creator<MessageThreadListItemModel> CREATOR
      = new Parcelable.Creator<MessageThreadListItemModel>() {
    @Override public MessageThreadListItemModel createFromParcel(Parcel p) {
      ThreadItemModel threadModel = threadItemAdapter.readFromParcel(p);
      Integer inReplyCode = Utils.readNullable(p, StaticAdapters.INTEGER_ADAPTER);
      String lastMessageText = StaticAdapters.STRING_ADAPTER.readFromParcel(p);
      Date lastMessageCreateTime = dateAdapter.readFromParcel(p);
      Date deliveryStatusTime = Utils.readNullable(p, dateAdapter);
      List<AddressModel> recipients = addressListAdapter.readFromParcel(p);
      ViewType viewType = viewTypeAdapter.readFromParcel(p);
      // Only 1 reads back as true, for this flag and the next.
      boolean isRead = p.readInt() == 1;
      boolean hasLocationInfo = p.readInt() == 1;
      Date lastSentAttemptTime = Utils.readNullable(p, dateAdapter);
      return new MessageThreadListItemModel(threadModel, inReplyCode, lastMessageText,
          lastMessageCreateTime, deliveryStatusTime, recipients, viewType, isRead, hasLocationInfo,
          lastSentAttemptTime);
    }

    @Override public MessageThreadListItemModel[] newArray(int size) {
      return new MessageThreadListItemModel[size];
    }
  };
}
