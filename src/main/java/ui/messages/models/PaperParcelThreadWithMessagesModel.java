/*
 * Parcels a ThreadWithMessagesModel as three parts, the thread model, the list of its messages and
 * the saved address list, and reads them back in that order. The two list adapters wrap element
 * adapters declared just above them, so the order of these static fields matters. The thread and
 * message list are written directly, the saved address list through h.a, and the reader repeats
 * each form.
 */
package ui.messages.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import t0.b.b;
import t0.b.d;
import t0.b.h;

public final class PaperParcelThreadWithMessagesModel {

  public static final t0.a<ThreadItemModel> threadItemAdapter
      = new d<>(null);

  public static final t0.a<MessageItemModel> messageItemAdapter
      = new d<>(null);

  /**
   * Needs messageItemAdapter to be set already, which its earlier declaration ensures.
   */
  public static final t0.a<List<MessageItemModel>> messageListAdapter
      = new b<>(messageItemAdapter);

  public static final t0.a<AddressModel> addressAdapter = new d<>(null);

  /**
   * Same pattern for addresses: the element adapter above must be initialised before this list
   * adapter.
   */
  public static final t0.a<List<AddressModel>> addressListAdapter
      = new b<>(addressAdapter);

  public static void writeToParcel(ThreadWithMessagesModel target, Parcel p, int flags) {
    threadItemAdapter.a(target.getThreadModel(), p, flags);
    messageListAdapter.a(target.getMessages(), p, flags);
    h.a(target.getSavedAddressModels(), p, flags, addressListAdapter);
  }

  public static final Parcelable.Creator<ThreadWithMessagesModel> CREATOR
      = new Parcelable.Creator<ThreadWithMessagesModel>() {
    @Override public ThreadWithMessagesModel createFromParcel(Parcel p) {
      ThreadItemModel threadModel = threadItemAdapter.a(p);
      List<MessageItemModel> messages = messageListAdapter.a(p);
      List<AddressModel> savedAddressModels = h.a(p, addressListAdapter);
      // The constructor takes the parts in read order; a fourth part would have to be appended at
      // the same point in writeToParcel.
      return new ThreadWithMessagesModel(threadModel, messages, savedAddressModels);
    }

    @Override public ThreadWithMessagesModel[] newArray(int size) {
      return new ThreadWithMessagesModel[size];
    }
  };
}
