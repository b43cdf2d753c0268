package m.q;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * androidx.lifecycle.LifecycleOwner under its shortened name.
 */
public interface r_2 extends LifecycleOwner {
  /** The library's owner as an r_2. */
  static r_2 of(LifecycleOwner owner) {
    if (owner == null || owner instanceof r_2) {
      return (r_2) owner;
    }
    return new r_2() {
      @Override
      public Lifecycle getLifecycle() {
        return owner.getLifecycle();
      }
    };
  }
}
