package r3;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

/**
 * androidx.core.widget.ImageViewCompat under its shortened name: c() is setImageTintList.
 */
public final class j_2 {
  private j_2() {
  }

  public static void c(ImageView view, ColorStateList tint) {
    ImageViewCompat.setImageTintList(view, tint);
  }
}
