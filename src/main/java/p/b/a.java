package p.b;

import android.view.View;

import butterknife.internal.Utils;

/**
 * butterknife.internal.Utils under its shortened name: the view lookups of the *_ViewBinding classes.
 */
public final class a {
  private a() {
  }

  public static View a(View source, int id, String who) {
    return Utils.findRequiredView(source, id, who);
  }

  public static <T> T b(View source, int id, String who, Class<T> cls) {
    return Utils.findOptionalViewAsType(source, id, who, cls);
  }

  public static <T> T c(View source, int id, String who, Class<T> cls) {
    return Utils.findRequiredViewAsType(source, id, who, cls);
  }
}
