package t0.b;

import android.os.Parcel;

import paperparcel.internal.SetAdapter;

/**
 * paperparcel.internal.SetAdapter: a set, each item through the item adapter (its shortened name).
 */
public final class f<T> implements t0.a<java.util.Set<T>> {
  private final SetAdapter<T> adapter;

  public f(paperparcel.TypeAdapter<T> itemAdapter) {
    this.adapter = new SetAdapter<>(itemAdapter);
  }

  @Override
  public java.util.Set<T> a(Parcel source) {
    return adapter.readFromParcel(source);
  }

  @Override
  public void a(java.util.Set<T> value, Parcel dest, int flags) {
    adapter.writeToParcel(value, dest, flags);
  }
}
