/*
 * Exposes a mutability flag computed once per process from the platform version, plus a thin
 * wrapper that creates activity PendingIntents.
 */
package ipc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class PendingIntentCompat {

    public static final int MUTABLE_FLAG;

    // FLAG_MUTABLE on API 31 and later, and on API 30 preview builds with codename S to Z; otherwise 0
    static {
        int sdkInt = Build.VERSION.SDK_INT;
        int flag = 33554432;
        if (sdkInt < 31) {
            if (sdkInt >= 30) {
                String codename = Build.VERSION.CODENAME;
                // A release build reports codename "REL", whose length is 3, so on API 30 the flag
                // becomes 0.
                if (codename.length() != 1 || codename.charAt(0) < 'S' || codename.charAt(0) > 'Z') {
                    flag = 0;
                }
            } else {
                flag = 0;
            }
        }
        MUTABLE_FLAG = flag;
    }

    /**
     * Passes flags through unchanged, so a caller needing a mutable intent must OR in MUTABLE_FLAG
     * itself.
     */
    public static PendingIntent getActivityCompat(Context context, int requestCode, Intent intent, int flags) {
        return android.app.PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
