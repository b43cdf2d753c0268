package t0;

import android.os.Parcel;

import paperparcel.TypeAdapter;

/**
 * paperparcel.TypeAdapter under its shortened name: a(source) reads a value, a(value, dest, flags) writes it.
 */
public interface a<T> extends TypeAdapter<T> {
  T a(Parcel source);

  void a(T value, Parcel dest, int flags);

  @Override
  default T readFromParcel(Parcel source) {
    return a(source);
  }

  @Override
  default void writeToParcel(T value, Parcel dest, int flags) {
    a(value, dest, flags);
  }

  /** The library's adapter as an a. */
  static <T> a<T> of(TypeAdapter<T> adapter) {
    if (adapter instanceof a) {
      return (a<T>) adapter;
    }
    return new a<T>() {
      @Override
      public T a(Parcel source) {
        return adapter.readFromParcel(source);
      }

      @Override
      public void a(T value, Parcel dest, int flags) {
        adapter.writeToParcel(value, dest, flags);
      }
    };
  }
}
