package t0.b;

import android.os.Parcel;

import paperparcel.internal.ParcelableAdapter;

/**
 * paperparcel.internal.ParcelableAdapter: a Parcelable, through its creator or (null creator) the class loader (its shortened name).
 */
public final class d<T extends android.os.Parcelable> implements t0.a<T> {
  private final ParcelableAdapter<T> adapter;

  public d(android.os.Parcelable.Creator<T> creator) {
    this.adapter = new ParcelableAdapter<>(creator);
  }

  @Override
  public T a(Parcel source) {
    return adapter.readFromParcel(source);
  }

  @Override
  public void a(T value, Parcel dest, int flags) {
    adapter.writeToParcel(value, dest, flags);
  }
}
