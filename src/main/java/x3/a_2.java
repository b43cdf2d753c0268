package x3;

import androidx.emoji2.text.EmojiCompat;

/**
 * androidx.emoji2.text.EmojiCompat under its shortened name: a() is get, f() init, c() getLoadState,
 * l() process. Its Config is used under the library's own name.
 */
public final class a_2 {
  private final EmojiCompat compat;

  private a_2(EmojiCompat compat) {
    this.compat = compat;
  }

  public static a_2 a() {
    return new a_2(EmojiCompat.get());
  }

  public static a_2 f(EmojiCompat.Config config) {
    return new a_2(EmojiCompat.init(config));
  }

  public int c() {
    return compat.getLoadState();
  }

  public CharSequence l(CharSequence input) {
    return compat.process(input);
  }
}
