package t0.b;

import android.os.Parcel;

import paperparcel.TypeAdapter;
import paperparcel.internal.Utils;

import t0.a;

/**
 * paperparcel.internal.Utils under its shortened name: a(source, adapter) is readNullable, a(value, dest, flags,
 * adapter) is writeNullable, a(adapter) is nullSafeClone.
 */
public final class h {
  private h() {
  }

  public static <T> T a(Parcel source, TypeAdapter<T> adapter) {
    return Utils.readNullable(source, adapter);
  }

  public static <T> void a(T value, Parcel dest, int flags, TypeAdapter<T> adapter) {
    Utils.writeNullable(value, dest, flags, adapter);
  }

  public static <T> a<T> a(TypeAdapter<T> adapter) {
    return t0.a.of(Utils.nullSafeClone(adapter));
  }
}
