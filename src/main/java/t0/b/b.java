package t0.b;

import android.os.Parcel;

import paperparcel.internal.ListAdapter;

/**
 * paperparcel.internal.ListAdapter: a list, each item through the item adapter (its shortened name).
 */
public final class b<T> implements t0.a<java.util.List<T>> {
  private final ListAdapter<T> adapter;

  public b(paperparcel.TypeAdapter<T> itemAdapter) {
    this.adapter = new ListAdapter<>(itemAdapter);
  }

  @Override
  public java.util.List<T> a(Parcel source) {
    return adapter.readFromParcel(source);
  }

  @Override
  public void a(java.util.List<T> value, Parcel dest, int flags) {
    adapter.writeToParcel(value, dest, flags);
  }
}
