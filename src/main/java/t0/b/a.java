package t0.b;

import android.os.Parcel;

import paperparcel.internal.EnumAdapter;

/**
 * paperparcel.internal.EnumAdapter: reads and writes an enum by name (its shortened name).
 */
public final class a<T extends Enum<T>> implements t0.a<T> {
  private final EnumAdapter<T> adapter;

  public a(Class<T> type) {
    this.adapter = new EnumAdapter<>(type);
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
