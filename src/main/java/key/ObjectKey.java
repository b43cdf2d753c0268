package key;

import java.security.MessageDigest;

import l8.j_2;
import o7.b_2;

public final class ObjectKey implements b_2 {

  public final Object b;

  public ObjectKey(Object o) {
    this.b = j_2.d(o);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return this.b.equals(other.b);
    }
    return false;
  }

  @Override
  public void a(MessageDigest messageDigest) {
    // Digest bytes come from the wrapped object's toString, so objects that print alike digest
    // alike, even when not equal.
    messageDigest.update(b.toString().getBytes(b_2.a));
  }

  @Override
  public int hashCode() {
    return b.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{" + "object=" + b + '}';
  }

}
