package t1;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

/**
 * androidx.compose.ui's StringResources under their shortened name: c() is stringResource, called with the caller's
 * composer.
 */
public final class g_2 {
    private g_2() {
    }

    public static String c(int id, Composer composer, int changed) {
        return StringResources_androidKt.stringResource(id, composer, changed);
    }
}
