/*
 * Stores a NewMessageState in a Parcel as six values and restores it. Each static field handles
 * one value type, and each list field is built from the element field declared just above it, so
 * element fields come first.
 */
package ui.messages.newmessage;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import t0.a;
import t0.b.b;
import t0.b.d;
import t0.b.g;

import ui.messages.models.AddressModel;
import ui.messages.models.ContactItemModel;

/**
 * Paperparcel class for {@link NewMessageState}
 */
public final class PaperParcelNewMessageState {

  public static final a<AddressChipItem> addressChipItemAdapter
      = new d<>(null);

  /**
   * Takes addressChipItemAdapter as its argument, which must already be assigned; static fields
   * are initialized top to bottom.
   */
  public static final a<List<AddressChipItem>> addressChipItemListAdapter
      = new b<>(addressChipItemAdapter);

  public static final a<EntryChipItem> entryChipItemAdapter
      = new d<>(null);

  public static final a<ContactItemModel> contactItemModelAdapter
      = new d<>(null);

  public static final a<List<ContactItemModel>> contactItemModelListAdapter
      = new b<>(contactItemModelAdapter);

  public static final a<AddressModel> addressModelAdapter
      = new d<>(null);

  public static final a<List<AddressModel>> addressModelListAdapter
      = new b<>(addressModelAdapter);

  public static final a<Intent> intentAdapter
      = new d<>(null);

  public static final Parcelable.Creator<NewMessageState> CREATOR = new Parcelable.Creator<NewMessageState>() {
    @Override
    public NewMessageState createFromParcel(Parcel source) {
      // Arguments are read in exactly the order writeToParcel writes them: the g.f value, address
      // chip list, entry chip, contact list, address list, intent. A change on one side must be
      // made on the other, or every later read takes the wrong bytes.
      NewMessageState target = new NewMessageState(
        g.f.a(source),
        addressChipItemListAdapter.a(source),
        entryChipItemAdapter.a(source),
        contactItemModelListAdapter.a(source),
        addressModelListAdapter.a(source),
        intentAdapter.a(source)
      );
      return target;
    }

    @Override
    public NewMessageState[] newArray(int i) {
      return new NewMessageState[i];
    }
  };

  public static void writeToParcel(NewMessageState value, Parcel dest, int flags) {
    // The accessors are called as b, a, e, c, f, d; this order, not the letters, defines the
    // parcel layout.
    g.f.a(value.b(), dest, flags);
    addressChipItemListAdapter.a(value.a(), dest, flags);
    entryChipItemAdapter.a(value.e(), dest, flags);
    contactItemModelListAdapter.a(value.c(), dest, flags);
    addressModelListAdapter.a(value.f(), dest, flags);
    intentAdapter.a(value.d(), dest, flags);
  }
}
