package xr;

/**
 * dagger.Lazy under its shortened name.
 */
public interface a_2<T> extends dagger.Lazy<T> {
  /** The library's lazy as an a_2. */
  static <T> a_2<T> of(dagger.Lazy<T> lazy) {
    if (lazy instanceof a_2) {
      return (a_2<T>) lazy;
    }
    return lazy::get;
  }
}
