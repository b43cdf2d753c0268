package a3;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

/**
 * AndroidX ContextCompat under its shortened name.
 */
public final class a_2 {
    private a_2() {
    }

    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int c(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static ColorStateList d(Context context, int colorRes) {
        return ContextCompat.getColorStateList(context, colorRes);
    }

    public static void l(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }
}
