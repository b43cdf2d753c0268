package n8;

import com.f2prateek.rx.preferences2.Preference;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import rs.q_2;

/**
 * com.f2prateek.rx.preferences2.Preference under its shortened name: a() is asConsumer, b() asObservable, c() isSet.
 */
public interface h_2<T> extends Preference<T> {
  default Consumer<T> a() {
    Consumer<? super T> consumer = asConsumer();
    return consumer::accept;
  }

  default q_2<T> b() {
    return q_2.of(asObservable());
  }

  default boolean c() {
    return isSet();
  }

  /** The library's preference as an h_2. */
  static <T> h_2<T> of(Preference<T> preference) {
    if (preference instanceof h_2) {
      return (h_2<T>) preference;
    }
    return new h_2<T>() {
      @Override
      public String key() {
        return preference.key();
      }

      @Override
      public T defaultValue() {
        return preference.defaultValue();
      }

      @Override
      public T get() {
        return preference.get();
      }

      @Override
      public void set(T value) {
        preference.set(value);
      }

      @Override
      public boolean isSet() {
        return preference.isSet();
      }

      @Override
      public void delete() {
        preference.delete();
      }

      @Override
      public Observable<T> asObservable() {
        return preference.asObservable();
      }

      @Override
      public Consumer<? super T> asConsumer() {
        return preference.asConsumer();
      }
    };
  }
}
