package h;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * androidx.appcompat.content.res.AppCompatResources under its shortened name: a() is getColorStateList, b() is
 * getDrawable.
 */
public final class a_2 {
  private a_2() {
  }

  public static ColorStateList a(Context context, int resId) {
    return AppCompatResources.getColorStateList(context, resId);
  }

  public static Drawable b(Context context, int resId) {
    return AppCompatResources.getDrawable(context, resId);
  }
}
