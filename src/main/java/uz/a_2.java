package uz;

import timber.log.Timber;

/**
 * timber.log.Timber under its shortened name: b() debug with a throwable, c() error, d() error of a throwable,
 * e() error with a throwable, g() plant, h() tag, i() warn. b_2 is Timber.Tree: a() debug, l() isLoggable,
 * m() log.
 */
public final class a_2 {
  private a_2() {
  }

  public static void b(Throwable t, String message, Object... args) {
    Timber.d(t, message, args);
  }

  public static void c(String message, Object... args) {
    Timber.e(message, args);
  }

  public static void d(Throwable t) {
    Timber.e(t);
  }

  public static void e(Throwable t, String message, Object... args) {
    Timber.e(t, message, args);
  }

  public static void g(Timber.Tree tree) {
    Timber.plant(tree);
  }

  public static b_2 h(String tag) {
    return new Tagged(tag);
  }

  public static void i(String message, Object... args) {
    Timber.w(message, args);
  }

  /** timber.log.Timber.Tree under its shortened name. */
  public abstract static class b_2 extends Timber.Tree {
    public void a(String message, Object... args) {
      d(message, args);
    }

    protected boolean l(String tag, int priority) {
      return super.isLoggable(tag, priority);
    }

    protected abstract void m(int priority, String tag, String message, Throwable t);

    @Override
    protected boolean isLoggable(String tag, int priority) {
      return l(tag, priority);
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
      m(priority, tag, message, t);
    }
  }

  /** The tree that tag() hands out: it logs through the planted trees under the tag. */
  static final class Tagged extends b_2 {
    private final String tag;

    Tagged(String tag) {
      this.tag = tag;
    }

    @Override
    public void a(String message, Object... args) {
      Timber.tag(tag).d(message, args);
    }

    @Override
    protected void m(int priority, String tag, String message, Throwable t) {
      Timber.tag(this.tag).log(priority, t, message);
    }
  }
}
