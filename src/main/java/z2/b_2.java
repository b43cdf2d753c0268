package z2;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * androidx.core.app.ActivityCompat under its shortened name: q() is requestPermissions.
 */
public final class b_2 {
  private b_2() {
  }

  public static void q(Activity activity, String[] permissions, int requestCode) {
    ActivityCompat.requestPermissions(activity, permissions, requestCode);
  }
}
