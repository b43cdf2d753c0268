package t1;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.PainterResources_androidKt;

/**
 * androidx.compose.ui's PainterResources under their shortened name: c() is painterResource, called with the
 * caller's composer.
 */
public final class e_2 {
    private e_2() {
    }

    public static Painter c(int id, Composer composer, int changed) {
        return PainterResources_androidKt.painterResource(id, composer, changed);
    }
}
