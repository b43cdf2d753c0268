package g;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * AppCompat's AppCompatDelegate under its shortened name.
 */
public final class c_2 {
    private c_2() {
    }

    /** Sets the app-wide night mode (AppCompatDelegate.MODE_NIGHT_*). */
    public static void F(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
