package wo;

import android.content.Context;

import com.google.android.play.core.splitcompat.SplitCompat;

/**
 * com.google.android.play.core.splitcompat.SplitCompat under its shortened name: b() is
 * installActivity.
 */
public final class a_2 {
  private a_2() {
  }

  public static boolean b(Context context) {
    return SplitCompat.installActivity(context);
  }
}
