/*
 * Glide cache key that adds no bytes to the disk cache digest. A single shared instance is
 * returned by c().
 */
package key;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class EmptySignature implements Key {

  public static final EmptySignature b = new EmptySignature();

  public static EmptySignature c() {
    return b;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest digest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }

}
