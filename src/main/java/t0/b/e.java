package t0.b;

import android.os.Parcel;

import paperparcel.internal.SerializableAdapter;

/**
 * paperparcel.internal.SerializableAdapter: a Serializable value (its shortened name).
 */
public final class e<T extends java.io.Serializable> implements t0.a<T> {
  private final SerializableAdapter<T> adapter;

  public e() {
    this.adapter = new SerializableAdapter<>();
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
