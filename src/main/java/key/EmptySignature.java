package key;

import java.security.MessageDigest;

import o7.b_2;

/**
 * Stateless key that adds nothing to a digest; use the shared instance.
 */
public final class EmptySignature implements b_2 {

  public static final EmptySignature b = new EmptySignature();

  public static EmptySignature c() {
    return b;
  }

  @Override
  public void a(MessageDigest digest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }

}
