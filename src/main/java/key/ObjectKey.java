/*
 * Glide cache key that wraps one non-null object. Equality and hash follow that object, and the
 * disk key digests its toString() text in Key.CHARSET.
 */
package key;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.Key;

public final class ObjectKey implements Key {

  public final Object b;

  public ObjectKey(Object o) {
    // Null is rejected here, so equals, hashCode and toString never act on a null b.
    this.b = Preconditions.checkNotNull(o);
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
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    messageDigest.update(b.toString().getBytes(Key.CHARSET));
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
